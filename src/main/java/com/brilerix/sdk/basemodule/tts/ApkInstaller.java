package com.brilerix.sdk.basemodule.tts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.brilerix.sdk.utils.FileUtil;

import java.io.File;

/**
 * Installs an APK that ships in the assets (the speech engine) through the system installer.
 */
public class ApkInstaller {
	private static final String TAG = "ApkInstaller";

	/**
	 * Copies the asset to the app's external cache folder and opens the system installer on it.
	 * False if the copy fails or no installer accepts the file.
	 */
	public static boolean installFromAssets(Context context, String assetApk) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File apk = new File(dir, assetApk);
		if (!FileUtil.assetCopy2SD(context, assetApk, apk)) {
			return false;
		}
		apk.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (RuntimeException e) {
			// No installer, or the system refuses file uris (Android 7 and later)
			Log.e(TAG, "install " + assetApk + " failed: " + e);
			return false;
		}
	}
}
