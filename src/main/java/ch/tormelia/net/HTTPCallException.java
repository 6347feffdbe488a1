package ch.tormelia.net;

/**
 * A failed call: the server's error code, 2 for a network error, or the HTTP status.
 */
public class HTTPCallException extends Exception {
	/**
	 * The server's code, NETWORK_ERROR (2), or an HTTP status such as 404.
	 */
	private int errorcode;

	public HTTPCallException(int errorcode, String message) {
		super(message);
		this.errorcode = errorcode;
	}

	public int getErrorCode() {
		return errorcode;
	}
}
