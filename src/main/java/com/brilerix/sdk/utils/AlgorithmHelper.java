package com.brilerix.sdk.utils;

import com.brilerix.sdk.bizmodule.meile.MD5;

public class AlgorithmHelper {
	private static final String TAG = "AlgorithmHelper";

	/** MD5 of the UTF-8 bytes as 32 lower-case hex digits (the password hash sent to the server). */
	public static String md5(String s) {
		return MD5.getIns().hash(s);
	}
}
