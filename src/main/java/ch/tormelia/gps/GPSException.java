/*
 * Checked exception for GPS errors that keeps its own message, taken from a string or another
 * exception's toString.
 */
package ch.tormelia.gps;

public class GPSException extends Exception
{
	private GPSException() {}

	public GPSException(String message)
	{
		this.message = message;
	}

	public GPSException(Exception e)
	{
		this.message = e.toString();
	}

	public String getMessage() { return message; }

	private String message;
}
