/*
 * Converts between comma-separated strings and Vectors of strings, and tests whether a value is in
 * such a list.
 */
package ch.tormelia.util;

import java.util.Vector;

/**
 * Various string utilities.
 *
 */


public class StringUtil	{

	public static Vector toVector(String list) {
		Vector	result = new Vector(5);
		String	value = "";

		while (list.compareTo("") != 0) {
			int i = list.indexOf(",");
			if (i == -1) {
				value = list;
				list = "";
			} else {
				value = list.substring(0, i);
				// Only the remainder after a comma is trimmed, so "a ,  b" gives "a " and "b"; a
				// trailing comma adds no empty element.
				list = list.substring(i + 1).trim();
			}
			result.addElement(value);
		}

		return result;
	}

	public static String toString(Vector v) {
		String	list = "";
		for (int i=0; i < v.size(); i++) {
			String value = (String) v.elementAt(i);
			// An empty first value leaves list empty, so leading empty elements are dropped: ["",
			// "x"] gives "x".
			if (list.equals(""))
				list = value;
			else
				list = list + "," + value;
		}

		return list;
	}

	/**
	 * Checks if the value string is in the string list
	 */
	public static boolean isInStringList(String value, String list) {
		String l = list;
		String elem = null;
		int index = -1;

		while (true) {
			index = l.indexOf(",");
			if (index < 0) {
				if (l.compareTo(value) == 0)
					return true;

				return false;
			}

			elem = l.substring(0, index);

			if (elem.compareTo(value) == 0)
				return true;

			l = l.substring(index + 1);
		}
	}
}
