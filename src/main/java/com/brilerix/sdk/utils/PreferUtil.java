/*
 * Reads and writes single typed values in named private SharedPreferences files through the
 * application context. Every method first looks up the file by preferName, storing it in the
 * shared static preferences field, then does one read or one committed write.
 */
package com.brilerix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilerix.sdk.application.MyApplication;

public class PreferUtil {
	/**
	 * Resolved once when the class loads, so MyApplication.getAppContext must already return a
	 * context by the first use of this class; a null here makes every method throw
	 * NullPointerException.
	 */
	private static Context context = MyApplication.getAppContext();
	private static SharedPreferences preferences;

	public static int getInt(String preferName, String name) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		// Missing keys give the fixed defaults 0, 0L, 0f, false and ""; a key stored with a
		// different type throws ClassCastException.
		int result = preferences.getInt(name, 0);

		return result;
	}

	public static long getLong(String preferName, String name) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		long result = preferences.getLong(name, 0);

		return result;
	}

	public static float getFloat(String preferName, String name) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		float result = preferences.getFloat(name, 0);

		return result;
	}

	public static boolean getBoolean(String preferName, String name) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		boolean result = preferences.getBoolean(name, false);

		return result;
	}

	public static String getString(String preferName, String name) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		String result = preferences.getString(name, "");

		return result;
	}

	public static void saveString(String preferName, String name, String info) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		// commit writes synchronously before returning, unlike apply, so these save calls block
		// the calling thread during the disk write.
		preferences.edit().putString(name, info).commit();
	}

	public static void saveInt(String preferName, String name, int value) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		preferences.edit().putInt(name, value).commit();
	}

	public static void saveLong(String preferName, String name, long value) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		preferences.edit().putLong(name, value).commit();
	}

	public static void saveFloat(String preferName, String name, float value) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		preferences.edit().putFloat(name, value).commit();
	}

	public static void saveBoolean(String preferName, String name, boolean info) {
		preferences = context.getSharedPreferences(preferName, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(name, info).commit();
	}
}
