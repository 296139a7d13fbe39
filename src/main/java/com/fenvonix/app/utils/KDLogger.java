/*
 * Thin static wrappers over android.util.Log at verbose, debug, info and error levels. They use
 * the KDLogger tag unless the caller passes a tag.
 */
package com.fenvonix.app.utils;

import android.util.Log;

public class KDLogger {
	private static final String TAG = "KDLogger";

	public static void log(String msg) {
		Log.v(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
