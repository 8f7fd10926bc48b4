package com.brilerix.sdk.bizmodule.log;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {
	private static final String TAG = "ZipUtil";

	/** GZIP of the UTF-8 bytes of text; null text gives an empty array. */
	public static byte[] compress(String text) {
		if (text == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes(Charset.forName("UTF-8")));
			gzip.close();
		} catch (IOException e) {
			// A memory stream does not fail; kept for the checked exception
			Log.e(TAG, "compress failed: " + e);
		}
		return out.toByteArray();
	}
}
