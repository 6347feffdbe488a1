package ch.tormelia.util;

/**
 * Static access to the logger in use; a SystemLogger until setLogger names another.
 */
public class Log {
	/**
	 * Shared by every caller in the JVM. setLogger replaces it for all of them and needs a
	 * non-null logger.
	 */
	private static Logger logger = new SystemLogger();

	public static void setLogger(Logger l) {
		logger = l;
	}

	public static void debug(String message) {
		logger.debug(message);
	}

	public static void message(String message) {
		logger.message(message);
	}

	public static void error(String message) {
		logger.error(message);
	}

	public static void error(String message, java.lang.Exception e) {
		logger.error(message, e);
	}
}
