/*
 * Logging helper under a single tag. Debug messages appear only while the public enabled flag is
 * true, info messages always appear, and null messages print as "null".
 */
package ru.pelraro.android.adman;

import android.util.Log;

public class Tracer {
	public static boolean enabled = false;
	private static final String TAG = "[adman]";
	
	@SuppressWarnings("unused")
    private Tracer() {}
	
	public static void d(final String message) {
		if (!enabled) 
			return;
		
		String m = (message != null) ? message : "null";
		Log.d(TAG, m);
	}
	
	public static void i(final String message) {
		String m = (message != null) ? message : "null";
		Log.i(TAG, m);
	}
}
