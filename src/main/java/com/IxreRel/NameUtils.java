/*
 * Small helpers for splitting dotted names, taking the last segment, and handing out empty int
 * arrays.
 */
package com.ixrerel;

public final class NameUtils {

	private static final String EMPTY_STRING = "";
	private static final int[] EMPTY_INTS = new int[0];

	private NameUtils() {
	
	}

	public static String lastSegment(String[] input) {
		if (input.length > 0) {
			return input[input.length - 1];
		}
		return EMPTY_STRING;
	}

	public static int[] copyEmptyInts() {
		// clone() gives each caller its own empty array.
		return EMPTY_INTS.clone();
	}

	public static String[] splitDotted(String input) {
		// The dot is escaped because split takes a regex. Trailing empty segments are dropped, so
		// "a.b." gives ["a","b"].
		return input.split("\\.");
	}

}
