/*
 * Tests whether text consists only of ASCII digits, using a whole-string pattern.
 */
package com.dorvalix.oc.util;

public class RegularExpression {

	/**
	 * True when str is one or more digits 0-9.
	 */
	public static boolean isNumeric(String str) {
		// matches tests the whole string, so "12a" and "" give false, and a null str throws
		// NullPointerException.
		return str.matches("[0-9]+");
	}
}
