/*
 * Stand-in for the serial-port library's SerInputStream: the bytes of a SerialPort.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SerInputStream extends InputStream {
	private SerialPort port;

	public SerInputStream(SerialPort port) {
		this.port = port;
	}

	public int read() throws IOException {
		return port.read();
	}

	public void close() throws IOException {
		port.close();
	}
}
