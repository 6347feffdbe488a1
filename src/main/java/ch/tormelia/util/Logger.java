package ch.tormelia.util;

/**
 * Destination of the log lines.
 */
public interface Logger {
	public void debug(String message);
	public void message(String message);
	public void error(String message);
	/**
	 * An error together with the exception that caused it.
	 */
	public void error(String message, java.lang.Exception e);
}
