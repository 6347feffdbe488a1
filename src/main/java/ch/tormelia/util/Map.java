package ch.tormelia.util;

import java.util.Hashtable;

/**
 * Name/value table, as parsed from a query string.
 */
public class Map extends Hashtable {
	/**
	 * size is the initial capacity, not a limit on the entries.
	 */
	public Map(int size) {
		super(size);
	}
}
