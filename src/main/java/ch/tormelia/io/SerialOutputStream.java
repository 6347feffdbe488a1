/*
 * Writes each value as text followed by one space, which keeps tokens apart for SerialInputStream.
 * write chooses the form from the runtime type and recurses into Vector elements, Hashtable
 * entries and Serial objects. A Serial.writeTo builds its "TAG { name value ... }" from
 * openComplexObject, write2 and closeComplexObject. Every piece goes straight to the OutputStream
 * as UTF-8 bytes, with no buffering or flushing here.
 */
package ch.tormelia.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes values as UTF-8 text: null, true/false, 12 (Integer), 12L (Long), 1.5 (Double),
 * "text", #base64 (byte[]), [ values ] (Vector), { key value ... } (Hashtable) and
 * TAG { name value ... } (Serial).
 */
public class SerialOutputStream {
	private OutputStream out;

	public SerialOutputStream(OutputStream out) {
		this.out = out;
	}

	public void writeBuffer(String text) {
		try {
			// I/O errors become RuntimeExceptions carrying only the message text.
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public void openComplexObject(String tag) {
		writeBuffer(tag + " { ");
	}

	public void closeComplexObject() {
		writeBuffer("} ");
	}

	/**
	 * The name is written raw, so it must be one word without white space, brackets or quotes for
	 * readNextToken to read it back; write2("name", "x") gives name "x" followed by a space.
	 */
	public void write2(String key, Object value) {
		writeBuffer(key + " ");
		write(value);
	}

	public void write(Object value) {
		if (value == null) {
			writeBuffer("null ");
		} else if (value instanceof String) {
			StringBuffer b = new StringBuffer("\"");
			String s = (String)value;
			for (int i=0; i<s.length(); i++) {
				char c = s.charAt(i);
				// Quote and backslash get a backslash, and newline and CR become \n and \r, so a
				// string stays on one line.
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else b.append(c);
			}
			writeBuffer(b.append("\" ").toString());
		} else if (value instanceof Long) {
			// The L suffix makes the reader build a Long: 5L is written "5L ".
			writeBuffer(value + "L ");
		} else if (value instanceof Integer || value instanceof Double || value instanceof Boolean) {
			// A Double prints with Double.toString, e.g. "1.0" or "1.0E10", which the reader tells
			// from an Integer by its '.' or 'E'.
			writeBuffer(value + " ");
		} else if (value instanceof byte[]) {
			writeBuffer("#" + Base64.getEncoder().encodeToString((byte[])value) + " ");
		} else if (value instanceof Vector) {
			writeBuffer("[ ");
			for (Enumeration e = ((Vector)value).elements(); e.hasMoreElements();)
				write(e.nextElement());
			writeBuffer("] ");
		} else if (value instanceof Hashtable) {
			Hashtable h = (Hashtable)value;
			writeBuffer("{ ");
			// Hashtable key order is not fixed, so equal tables may be written with their entries
			// in different orders.
			for (Enumeration e = h.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				write(k);
				write(h.get(k));
			}
			writeBuffer("} ");
		} else if (value instanceof Serial) {
			((Serial)value).writeTo(this);
		} else {
			// Any other type, e.g. a Float, throws here.
			throw new IllegalArgumentException("can not serialize " + value.getClass().getName());
		}
	}
}
