package com.brilerix.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class STHandlerThread {
	private static final String TAG = "STHandlerThread";

	/**
	 * Runs r on the main (UI) thread. Safe to call from any thread, including the main one, where
	 * r runs after the current message.
	 */
	public static void postToMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
