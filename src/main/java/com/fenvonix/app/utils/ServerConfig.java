/*
 * Static lookups for the server address and HTTP timeouts. The URL comes from a JVM property first
 * and from SettingsPrefs after that. The timeouts are read only from JVM properties.
 */
package com.fenvonix.app.utils;

import android.content.Context;

/**
 * The server base URL is the system property "fenvonix.server.url" if set, else the setting
 * "key_server_url"; timeouts (ms) are the system properties "fenvonix.connect.timeout" and
 * "fenvonix.socket.timeout", default 10000 and 20000.
 */
public class ServerConfig {

	/** The base URL without a trailing slash, "" if none is set. */
	public static String getServerUrl(Context context) {
		String url = System.getProperty("fenvonix.server.url");
		if (url == null) {
			url = SettingsPrefs.getString(context, "key_server_url");
		}
		if (url == null) {
			return "";
		}
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	public static int getConnectionTimeout(Context context) {
		// Integer.getInteger falls back to the default when the property is missing or is not a
		// parseable integer.
		return Integer.getInteger("fenvonix.connect.timeout", 10000);
	}

	public static int getSocketTimeout(Context context) {
		return Integer.getInteger("fenvonix.socket.timeout", 20000);
	}
}
