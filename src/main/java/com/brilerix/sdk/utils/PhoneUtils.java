package com.brilerix.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brilerix.sdk.application.MyApplication;

import java.util.Locale;

public class PhoneUtils {
	private static final String TAG = "PhoneUtils";

	public static int getDeviceWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private static DisplayMetrics getDisplayMetrics() {
		return MyApplication.getAppContext().getResources().getDisplayMetrics();
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getOsName() {
		return "Android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** Language and country of the default locale, e.g. "zh_CN". */
	public static String getLanguageVer() {
		return Locale.getDefault().toString();
	}

	/**
	 * The device id from the telephony service. Where the system refuses it (API 29 and later for
	 * ordinary apps) the Android id stands in; "" if neither can be read.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			Log.w(TAG, "device id refused: " + e.getMessage());
		}
		if (StringUtil.isNullOrEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static int dip2px(Context context, int dp) {
		return ResourceHelper.fromDPToPix(context, dp);
	}

	/** Dials number at once (ACTION_CALL); timeMillis is when the call was asked for. */
	public static void phoneCall(Context context, String number, long timeMillis) {
		Log.i(TAG, "phoneCall " + number + " requested at " + timeMillis);
		phoneCall(context, number);
	}

	public static void phoneCall(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
