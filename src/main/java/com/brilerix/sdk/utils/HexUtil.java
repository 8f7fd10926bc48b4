package com.brilerix.sdk.utils;

public class HexUtil {
	private static final String TAG = "HexUtil";

	/** The short read as an unsigned 16-bit value, e.g. (short) 0xE001 gives 57345. */
	public static int short2Int(short s) {
		return s & 0xFFFF;
	}
}
