/*
 * Stand-in for the serial-port library's SerialPort: a port that bytes are read from.
 */
package Serialio;

import java.io.IOException;

public interface SerialPort {
	public int read() throws IOException;
	public void close() throws IOException;
}
