package com.brilerix.sdk.utils;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Named flags that mark a section in progress, e.g. "keep_app_silent" while recording or playing
 * a voice message. Unlocking a name that is not held does nothing.
 */
public class STEntryLock {
	private static final String TAG = "STEntryLock";
	private static final Set<String> mHeldNames = new HashSet<String>();

	public static synchronized void lock(String name) {
		if (mHeldNames.add(name)) {
			Log.v(TAG, "lock " + name);
		}
	}

	public static synchronized void unlock(String name) {
		if (mHeldNames.remove(name)) {
			Log.v(TAG, "unlock " + name);
		}
	}
}
