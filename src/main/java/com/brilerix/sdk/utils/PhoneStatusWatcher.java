package com.brilerix.sdk.utils;

import android.telephony.TelephonyManager;

import com.brilerix.sdk.receiver.PhoneStateReceiver;

public class PhoneStatusWatcher {
	private static final String TAG = "PhoneStatusWatcher";

	/** True while a call rings or is in progress, as PhoneStateReceiver last saw it. */
	public static boolean isCalling() {
		return PhoneStateReceiver.state != TelephonyManager.CALL_STATE_IDLE;
	}
}
