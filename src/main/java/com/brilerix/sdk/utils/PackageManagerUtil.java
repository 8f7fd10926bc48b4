package com.brilerix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageManagerUtil {
	private static final String TAG = "PackageManagerUtil";

	/** This app's own package info (version name and code); null if the system has none. */
	public static PackageInfo getLocalPackInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info: " + e.getMessage());
			return null;
		}
	}
}
