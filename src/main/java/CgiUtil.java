import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The CgiUtil class.
 *
 * utility class for CGI (HTTP parsing)
 *
 */
public class CgiUtil  {

	/** decode a URL encoded string
	 @param encodedString String is in a URL encoded form; <CODE>encodedString</CODE> contains + and/or %xx representations of unusual characters.
	 */
	public static String decodeURL(String encodedString) {

		// Each '%' must be followed by two hex digits; a truncated escape throws
		// StringIndexOutOfBoundsException and bad hex throws NumberFormatException.
		StringBuffer s = new StringBuffer();
		char c, d;
		int i = 0;
		while (i < encodedString.length()) {
			c = encodedString.charAt(i);
			if (c == '+') {
				s.append(" ");
				i += 1; /* The increment statment is here to prevent an infinite loop    */
				continue;
			} else if (c == '%') {
				String code = encodedString.substring(i + 1, i + 3);
				// Each escape yields one char, so "%C3%A9" gives two chars, not one decoded UTF-8
				// character.
				d = (char)Integer.parseInt(code, 16);
				s.append(d);
				i += 3;
				continue;
			} else {
				s.append(c);
				i += 1;
			}
		}
		return (s.toString());
	}

	/*
	 * parseQueryString will take a CGI style query string in the form foo=bar&boz=baz and return
	 * a hashtable with its values.
	 * @param data this string is CGI style data. The parseQueryString will perform parameter
	 *             extraction.
	 */
	public static Hashtable parseQueryString(String data) {
		Hashtable h = new Hashtable(10);

		if (data == null) {
			return h;
		}
		// Empty segments such as "a=1&&b=2" are skipped by the tokenizer.
		StringTokenizer tok = new StringTokenizer(data, "&");

		// perform parsing and url-decoding
		while (tok.hasMoreTokens()) {
			String param = tok.nextToken();
			StringTokenizer tempTok = new StringTokenizer(param, "=");
			if (!tempTok.hasMoreTokens()) continue;
			// A part after a second '=' is dropped: "a=b=c" gives a -> b. A duplicate name keeps
			// the last value.
			String cgiParam = decodeURL(tempTok.nextToken());
			String value;
			if (tempTok.hasMoreTokens()) {
				value = decodeURL(tempTok.nextToken());
			} else {
				value = ""; // just a name on the list without a value
			}
			h.put(cgiParam, value);
		}
		return h;
	}

}
