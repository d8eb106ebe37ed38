/*
 * Static facade over a single SharedPreferences file. init must run before use: the private
 * constructor only stores the context and the preferences in static fields. Writes use commit, so
 * they finish synchronously on the calling thread. The string accessors tolerate a missing init by
 * returning the default or doing nothing. The int and long accessors need init to have run.
 */
package com.belrador.freemusic.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private static SharedPreferences preferences;
	private static Context appContext;

	private PreferenceUtils(Context c, String fileName) {
		appContext = c;
		preferences = appContext.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Calling init again replaces the shared file for every later call in the process.
	 */
	public static void init(Context c, String fileName) {
		new PreferenceUtils(c, fileName);
	}

	public static int getInt(String key, int value) {
		return preferences.getInt(key, value);
	}

	public static void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long value) {
		return preferences.getLong(key, value);
	}

	public static void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public static String getString(String key, String value) {
		// Before init, this returns the caller's default instead of reading storage.
		if (null != preferences) {
			return preferences.getString(key, value);
		} else {
			return value;
		}
	}

	public static void putString(String key, String value) {
		// Before init, the value is silently not stored.
		if (null != preferences) {
			preferences.edit().putString(key, value).commit();
		}
	}
}
