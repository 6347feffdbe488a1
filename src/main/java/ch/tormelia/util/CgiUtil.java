package ch.tormelia.util;

import java.util.StringTokenizer;

/**
 * CGI System Utils
 *
 */
public class CgiUtil {

	/**
	 * Decode a URL encoded string ('+' and '%XX' escapes)
	 * @param str	encoded URL
	 * @return	decoded URL
	 */
	public static String decodeURL(String str) {
		StringBuffer	strb = new StringBuffer();
		for (int i=0; i<str.length(); ) {
			char ch = str.charAt(i);
			if (ch == '+') {
				strb.append(" ");
				++i;
			} else if (ch == '%') {
				// A '%' needs two characters after it; fewer throws
				// StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
				String s = str.substring(i+1, i+3);
				// Each escape yields one char, so "%41" gives 'A'; multi-byte sequences are not
				// combined.
				char c = (char)Integer.parseInt(s, 16);
				strb.append(c);
				i += 3;
			} else {
				strb.append(ch);
				++i;
			}
		}

		return strb.toString();
	}

	/**
	 * Encode a string as URL, using '%XX' escapes
	 * @param str	plain string
	 * @return	encoded URL
	 */
	public static String encodeURL(String str) {
		StringBuffer buf = new StringBuffer();
		for ( int i = 0, len = str.length(); i < len; i++ ) {
			char ch = str.charAt(i);
			// Only the low 8 bits are written, so a char above 0xFF loses its high bits; '+' is
			// never escaped.
			if ((ch == '%') || (ch == '#') || (ch <= ' ') || (ch >= 127)) {
				buf.append('%');
				buf.append(Character.forDigit((ch >> 4) & 0x0F, 16));
				buf.append(Character.forDigit((ch >> 0) & 0x0F, 16));
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	/**
	 * Parse the QUERY_STRING from HTTP, decode the values, and create a map
	 * @param data URL encoded string of form "name=value"
	 * @return parsed map
	 */
	public static Map parseQueryString(String data) {
		if (data == null)
			return new Map(0);

		Map		m = new Map(10);

		StringTokenizer	tok = new StringTokenizer(data, "&");
		while (tok.hasMoreTokens()) {
			String nameValuePair = tok.nextToken();
			// Splits on every '=', so "a=b=c" keeps only "b", and a leading '=' makes the value
			// the name.
			StringTokenizer	tempTok = new StringTokenizer(nameValuePair, "=");
			if (!tempTok.hasMoreTokens()) continue;
			String name = decodeURL(tempTok.nextToken());
			String value;
			if (tempTok.hasMoreTokens()) {
				value = decodeURL(tempTok.nextToken());
			} else {
				value = "";
			}
			// A repeated name overwrites the earlier value.
			m.put(name, value);
		}

		return m;
	}
}
