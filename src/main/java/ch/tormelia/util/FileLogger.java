/*
 * Writes tagged log lines to the console and to one log file, which is opened lazily on first use.
 * All fields are static, so every instance shares the stream, file name, nesting depth and error
 * count. Each logging call goes through writeMsg: open the file if needed, then write the tag, a
 * comma, three spaces per nesting level, and the message ending in CRLF.
 */
package ch.tormelia.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * This sends the logwriter output to a file
 *
 */
 
public class FileLogger implements	Logger
 {
	static String					logfile;
	static FileOutputStream			log = null;
	static int						nestLevel = 0;
	static int						errorCount = 0;

	public FileLogger(String logfile) {
		// Assigns the shared static name, which only takes effect when no stream is open yet.
		this.logfile = logfile;
	}

	public int getErrorCount() {
		return errorCount;
	}

	private boolean	open() {
		try {
			if (log == null)
				log = new FileOutputStream(logfile, false);
			return true;
		} catch (java.lang.Exception e) {
			System.out.println("unable to open log file " + logfile);
		}

		return false;
	}

	private void close() {
		try {
			if (log != null) {
				log.close();
				log = null;
			}
		} catch (java.lang.Exception e) {
		}
	}

	public void destroy() {
		close();
	}

	private void write(String s) {
		try {
			System.out.print(s);
			// If opening failed, log is null and the exception thrown here is swallowed, so the
			// text reaches only the console.
			log.write(s.getBytes());
		} catch (java.lang.Exception e) {
		}
	}

	public void setNestLevel(int level) {
		nestLevel = level;
	}

	public int getNestLevel() {
		return nestLevel;
	}

	public void incNestLevel()
	{
		nestLevel++;
	}

	public void decNestLevel()
	{
		nestLevel--;
	}

	private void writeMsg(String t, String s) {

		open();		// opens the log file if not open yet

		write(t);
		write(", ");

		// indent by nesting level
		int i;
		for (i=0; i<nestLevel; i++)
			write("   ");

		write(s + "\r\n");
	}

	public synchronized void debug(String message) {
		writeMsg("DEBUG", message);
	}

	public synchronized void message(String message) {
		writeMsg("MESSAGE", message);
	}

	public synchronized void warning(String message) {
		writeMsg("WARNING", message);
	}

	public synchronized void error(String message) {
		errorCount++;
		writeMsg("ERROR", message);
	}

	public void error(String message, java.lang.Exception e) {
		error(message);
		e.printStackTrace();
		if (log != null)
			e.printStackTrace(new PrintStream(log));
	}

	public synchronized void syserr(String message) {
		errorCount++;
		writeMsg("SYSERR", message);
	}

	public synchronized void security(String message) {
		writeMsg("SECURITY", message);
	}
}
