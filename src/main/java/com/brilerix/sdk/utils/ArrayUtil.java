/*
 * Reports whether a byte array is null or has zero length.
 */
package com.brilerix.sdk.utils;

public class ArrayUtil {
	public static boolean isNullOrEmpty(byte[] data) {
		if(data == null) {
			return true;
		}
		
		if(data.length < 1) {
			return true;
		}
		
		return false;
	}
}
