package com.brilerix.sdk.utils;

import java.util.Locale;

public class TimeUtil {
	private static final String TAG = "TimeUtil";

	/** A play time in milliseconds as "mm:ss", e.g. 185000 gives "03:05". */
	public static String getTime(int timeMs) {
		int seconds = Math.max(timeMs, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
