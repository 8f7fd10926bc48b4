package com.brilerix.sdk.utils;

import android.util.Patterns;

public class StringUtil {
	private static final String TAG = "StringUtil";

	// Characters kept by stringFilter: letters, digits and CJK ideographs
	private static final String FILTER_REGEX = "[^a-zA-Z0-9\u4E00-\u9FA5]";

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Splits s around the regular expression sep, so "\\|" splits at '|'. Null or empty input
	 * gives null.
	 */
	public static String[] splitStr(String s, String sep) {
		if (isNullOrEmpty(s) || isNullOrEmpty(sep)) {
			return null;
		}
		return s.split(sep);
	}

	/**
	 * Length with every non-ASCII character (e.g. Chinese) counted as 2, so 20 allows 10 Chinese
	 * characters or 20 Latin ones.
	 */
	public static int getCharacterNum(String s) {
		if (s == null) {
			return 0;
		}
		int num = 0;
		for (int i = 0; i < s.length(); i++) {
			num += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return num;
	}

	/**
	 * Drops every character that is not a letter, digit or CJK ideograph. Filtering twice gives
	 * the same text as filtering once.
	 */
	public static String stringFilter(String s) {
		if (s == null) {
			return "";
		}
		return s.replaceAll(FILTER_REGEX, "");
	}

	public static boolean isEmailAddress(String s) {
		return !isNullOrEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}
}
