package ch.tormelia.io;

/**
 * An object that the Serial streams write as "TAG { name value ... }" and read back.
 */
public interface Serial {
	/**
	 * Writes the object, from openComplexObject to closeComplexObject.
	 */
	public void writeTo(SerialOutputStream o);

	/**
	 * Reads the name/value pairs after the opening brace, up to and including the closing one.
	 */
	public Object readFrom(SerialInputStream i);
}
