package ch.tormelia.net;

import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * One numbered call of a service: an HTTP POST to the server URL with service, port, call and
 * session in the query string and the arguments as a Serial stream. The answer is a Serial stream
 * of an Integer code, 0 followed by the result Vector, or an error code followed by its message.
 */
public class HTTPCallClient {
	/** error code of a connection that fails */
	public static final int NETWORK_ERROR = 2;

	private String url;

	public HTTPCallClient(String server, String service, String port, int call, int session) {
		// The call number is fixed in the URL, so each call needs its own client.
		this.url = server + "?service=" + service + "&port=" + port + "&call=" + call + "&session=" + session;
	}

	public Vector execute(Vector args) throws HTTPCallException {
		ByteArrayOutputStream body = new ByteArrayOutputStream(1000);
		// The arguments are serialised before connecting, so a value that can not be written
		// throws before any network traffic.
		new SerialOutputStream(body).write(args);
		InputStream in;
		try {
			HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toByteArray());
			out.close();
			int status = c.getResponseCode();
			// Any status but 200 becomes the error code, e.g. 404 for an unknown path.
			if (status != HttpURLConnection.HTTP_OK)
				throw new HTTPCallException(status, "HTTP status " + status);
			in = c.getInputStream();
		} catch (IOException e) {
			// Failures before the answer arrives map to NETWORK_ERROR (2).
			throw new HTTPCallException(NETWORK_ERROR, e.toString());
		}
		try {
			SerialInputStream si = new SerialInputStream(in);
			// Read errors in the body come from SerialInputStream as RuntimeException, not as
			// HTTPCallException.
			int code = ((Integer)si.read()).intValue();
			if (code != 0)
				throw new HTTPCallException(code, (String)si.read());
			return (Vector)si.read();
		} finally {
			try {
				// A failing close is ignored; the answer has already been read.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
