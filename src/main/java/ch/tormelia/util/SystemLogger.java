/*
 * Writes the same tagged, indented log lines as the file logger, but only to System.out. Its
 * nesting depth and error count are static fields of this class, shared by every instance; open,
 * close and destroy do nothing.
 */
package ch.tormelia.util;

import java.io.PrintStream;

/**
 * This sends the logwriter output to System.out
 *
 */
 
public class SystemLogger implements	Logger
{
	static int						nestLevel = 0;
	static int						errorCount = 0;

	public SystemLogger() 
	{
	}

	public int getErrorCount()
	{
		return errorCount;
	}

	private boolean	open()
	{
		return true;
	}

	private void close()
	{
	}

	public void destroy()
	{
	}

	private void write(String s)
	{
		try 
		{
			System.out.print(s);
		}
		catch (java.lang.Exception e)
		{
		}
	}

	public void setNestLevel(int level)
	{
		nestLevel = level;
	}

	public int getNestLevel()
	{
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

	private void writeMsg(String t, String s)
	{

		open();

		write(t);
		write(", ");

		// indent by nesting level
		int i;
		// Each level adds three spaces; a zero or negative depth adds none.
		for (i=0; i<nestLevel; i++)
			write("   ");

		write(s + "\r\n");
	}

	public synchronized void debug(String message)
	{
		writeMsg("DEBUG", message);
	}

	public synchronized void message(String message)
	{
		writeMsg("MESSAGE", message);
	}

	public synchronized void warning(String message)
	{
		writeMsg("WARNING", message);
	}

	public synchronized void error(String message)
	{
		// Only error and syserr increase the count.
		errorCount++;
		writeMsg("ERROR", message);
	}

	public void error(String message, java.lang.Exception e)
	{
		error(message);
		e.printStackTrace();
		// The stack trace goes to standard error and then again to standard output through a new
		// PrintStream wrapper.
		e.printStackTrace(new PrintStream(System.out));
	}

	public synchronized void syserr(String message)
	{
		errorCount++;
		writeMsg("SYSERR", message);
	}

	public synchronized void security(String message)
	{
		writeMsg("SECURITY", message);
	}
}
