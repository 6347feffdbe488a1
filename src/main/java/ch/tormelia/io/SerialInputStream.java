/*
 * Parses the text format one token at a time from a UTF-8 PushbackReader. peek skips white space
 * and pushes the first significant character back. word collects characters up to white space, a
 * bracket, a brace or a quote. read chooses a string, vector, table, base64 bytes, tagged Serial
 * object or plain word from that first character. A tagged object is built by reflection from the
 * classes table and reads its own fields through readNextToken and read on this same stream, so
 * they share the reader position.
 */
package ch.tormelia.io;

import ch.tormelia.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the values that SerialOutputStream writes; see there for the format. The five Serial
 * classes are known by their tags.
 */
public class SerialInputStream {
	/**
	 * read compares a word with the first column in order and creates the second column's class
	 * through its no-argument constructor; that class must implement Serial.
	 */
	private static final String[][] classes = {
		{ "MODEL", "ch.tormelia.geoshop.server.IServerModel" },
		{ "PRODUCT", "ch.tormelia.geoshop.server.IServerProduct" },
		{ "ORDER", "ch.tormelia.geoshop.server.IServerOrder" },
		{ "SELECTION", "ch.tormelia.geoshop.server.IServerSelection" },
		{ "USER", "ch.tormelia.geoshop.server.IServerUser" }
	};

	/**
	 * The pushback buffer holds one character; each method unreads at most one before the next
	 * read consumes it again.
	 */
	private PushbackReader in;

	public SerialInputStream(InputStream in) {
		try {
			this.in = new PushbackReader(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Reads one value from a file; null when the file is missing or not readable.
	 */
	public static Object loadObject(String path) {
		// Any exception, including a parse error from read, is logged and turned into null, so
		// null also stands for a file that fails to parse.
		try {
			FileInputStream fi = new FileInputStream(path);
			try {
				return new SerialInputStream(fi).read();
			} finally {
				fi.close();
			}
		} catch (Exception e) {
			Log.error("loadObject(" + path + "): " + e);
			return null;
		}
	}

	private int next() {
		try {
			return in.read();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	private void back(int c) {
		try {
			// End of stream (-1) is not pushed back, so every later next also returns -1.
			if (c >= 0) in.unread(c);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Skips white space and gives the first character after it, still unread.
	 */
	private int peek() {
		int c = next();
		while (c >= 0 && Character.isWhitespace((char)c)) c = next();
		back(c);
		return c;
	}

	private String word() {
		StringBuffer b = new StringBuffer();
		int c = next();
		// Stops before a delimiter and leaves it unread: "abc{" gives "abc" with "{" next; at a
		// delimiter the word is empty.
		while (c >= 0 && !Character.isWhitespace((char)c) && "[]{}\"".indexOf(c) < 0) {
			b.append((char)c);
			c = next();
		}
		back(c);
		return b.toString();
	}

	/**
	 * The next name of a complex object, or "}" at its end; null at the end of the stream.
	 */
	public String readNextToken() {
		// Serial.readFrom alternates this with read: after "MODEL {", the input name "x" } gives
		// "name", then read gives "x", then this gives "}".
		int c = peek();
		if (c < 0) return null;
		if (c == '}') {
			next();
			return "}";
		}
		return word();
	}

	/**
	 * The next value; null for "null" and at the end of the stream.
	 */
	public Object read() {
		int c = peek();
		if (c < 0) return null;
		if (c == '"') {
			next();
			StringBuffer b = new StringBuffer();
			for (c = next(); c != '"'; c = next()) {
				if (c < 0) throw new IllegalStateException("unterminated string");
				// A backslash takes the next character literally unless it is n or r, so \" reads
				// back as a quote and \\ as one backslash.
				if (c == '\\') {
					c = next();
					if (c == 'n') c = '\n';
					else if (c == 'r') c = '\r';
				}
				b.append((char)c);
			}
			return b.toString();
		}
		if (c == '[') {
			next();
			Vector v = new Vector(10);
			for (c = peek(); c != ']'; c = peek()) {
				if (c < 0) throw new IllegalStateException("unterminated vector");
				v.addElement(read());
			}
			next();
			return v;
		}
		if (c == '{') {
			next();
			Hashtable h = new Hashtable(10);
			for (c = peek(); c != '}'; c = peek()) {
				if (c < 0) throw new IllegalStateException("unterminated table");
				Object k = read();
				Object value = read();
				// Entries whose value reads as null are dropped, so "{ a null }" yields an empty
				// table.
				if (value != null) h.put(k, value);
			}
			next();
			return h;
		}
		if (c == '#') {
			next();
			// The base64 characters + / = are not delimiters, so word takes the whole encoding.
			return Base64.getDecoder().decode(word());
		}
		if (c == ']' || c == '}') throw new IllegalStateException("unexpected " + (char)c);
		String w = word();
		for (int i=0; i<classes.length; i++) {
			if (classes[i][0].equals(w)) {
				// The '{' is consumed here because readFrom starts after the opening brace.
				if (peek() != '{') throw new IllegalStateException(w + " without {");
				next();
				try {
					return ((Serial)Class.forName(classes[i][1]).newInstance()).readFrom(this);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e.toString());
				}
			}
		}
		if (w.equals("null")) return null;
		if (w.equals("true")) return Boolean.TRUE;
		if (w.equals("false")) return Boolean.FALSE;
		// Order matters: "12L" gives Long 12, "1.5", "1.0E10", "NaN" or "-Infinity" give a Double,
		// and any other word goes to Integer.valueOf, which throws on text such as "abc".
		if (w.endsWith("L")) return Long.valueOf(w.substring(0, w.length() - 1));
		if (w.indexOf('.') >= 0 || w.indexOf('E') >= 0 || w.endsWith("NaN") || w.endsWith("Infinity"))
			return Double.valueOf(w);
		return Integer.valueOf(w);
	}
}
