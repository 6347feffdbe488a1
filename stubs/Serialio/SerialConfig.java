/*
 * Stand-in for the serial-port library's SerialConfig (the library is not served by any
 * registry here). It only records the settings that NmeaGPSReceiver makes.
 */
package Serialio;

public class SerialConfig {
	private static final String[] bitRates = { "110", "150", "300", "600", "1200", "2400", "4800", "9600",
		"19200", "38400", "57600", "115200", "230400" };
	private static final String[] parities = { "NONE", "ODD", "EVEN", "MARK", "SPACE" };
	private static final String[] handshakes = { "NONE", "XONXOFF", "CTSRTS", "DSRDTR" };

	private String portName;
	private int bitRate = 7;
	private int dataBits = 3;
	private int parity = 0;
	private int stopBits = 0;
	private int handshake = 0;

	public SerialConfig(String portName) {
		this.portName = portName;
	}

	public String getPortNameString() {
		return portName;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	public void setHandshake(int handshake) {
		this.handshake = handshake;
	}

	public String getSettingsString() {
		return portName + " " + bitRates[bitRate] + " baud, " + (dataBits + 5) + " data bits, parity "
			+ parities[parity] + ", " + (stopBits + 1) + " stop bits, handshake " + handshakes[handshake];
	}
}
