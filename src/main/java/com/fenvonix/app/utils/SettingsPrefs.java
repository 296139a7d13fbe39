/*
 * Static wrapper over one app-private SharedPreferences file named "settings". Every read and
 * write reopens it through prefs. Writes call commit, so a put has finished writing before it
 * returns and a following get sees the value.
 */
package com.fenvonix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings. A missing key reads as null, -1 or false.
 */
public class SettingsPrefs {
	private static final String PREFS_NAME = "settings";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app. The platform caches the instance per
	 * name, so calling this on every access does not reread the file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, -1);
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here, as in the other puts.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
