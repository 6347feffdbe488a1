package ch.tormelia.util;

import java.util.Hashtable;

/**
 * Command line and proxy parameters.
 */
public class ArgumentUtil {

	/**
	 * Each "name=value" word becomes an entry; words without '=' are skipped.
	 */
	public static Hashtable getArguments(String[] args) {
		Hashtable h = new Hashtable(10);
		for (int i=0; i<args.length; i++) {
			int index = args[i].indexOf('=');
			// index > 0 also skips words starting with "=". The value may be empty or hold more
			// "=", e.g. "a=b=c" gives a -> "b=c".
			if (index > 0)
				h.put(args[i].substring(0, index), args[i].substring(index + 1));
		}
		return h;
	}

	/**
	 * Sets the HTTP proxy of the JVM from "proxy_host" and "proxy_port" (default 80); without
	 * "proxy_host" nothing changes.
	 */
	public static void setProxy(Hashtable params) {
		String host = (String)params.get("proxy_host");
		if (host == null || host.equals(""))
			return;
		String port = (String)params.get("proxy_port");
		if (port == null || port.equals(""))
			port = "80";
		// These are JVM-wide properties and apply to every later HTTP connection in this process.
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port);
	}
}
