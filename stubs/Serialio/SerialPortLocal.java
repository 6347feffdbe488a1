/*
 * Stand-in for the serial-port library's SerialPortLocal. There is no device here: the port
 * reads the file or FIFO that has the port's name (e.g. "com1") in the working directory.
 */
package Serialio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SerialPortLocal implements SerialPort {
	private InputStream in;

	public SerialPortLocal(SerialConfig cfg) throws IOException {
		in = new FileInputStream(cfg.getPortNameString());
	}

	public int read() throws IOException {
		return in.read();
	}

	public void close() throws IOException {
		in.close();
	}
}
