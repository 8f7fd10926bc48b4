package com.brilerix.sdk.utils.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brilerix.sdk.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with a GET in a background thread and hands the bytes to the listener on the
 * main thread, together with the id given at construction.
 */
public class HttpDownloader {

	private static final String TAG = "HttpDownloader";

	/** Listener status values. */
	private static final int STATUS_FAILED = 0;
	private static final int STATUS_SUCCESS = 1;

	static final int TIMEOUT = 20 * 1000;

	public static interface DownloadListener {
		/**
		 * @param status 1 success, 0 failure (data is null then)
		 */
		void onDownloadFinished(String id, int status, byte[] data);
	}

	private static Handler sMainHandler = new Handler(Looper.getMainLooper());

	private String mId;
	private DownloadListener mListener;

	public HttpDownloader(String id, DownloadListener l) {
		mId = id;
		mListener = l;
	}

	public void get(final String url) {
		new Thread(TAG) {
			@Override
			public void run() {
				byte[] data = null;
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					download(url, out);
					data = out.toByteArray();
				} catch (Exception e) {
					Log.w(TAG, "get " + url + " failed: " + e);
				}
				final byte[] result = data;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onDownloadFinished(mId, result != null ? STATUS_SUCCESS
									: STATUS_FAILED, result);
						}
					}
				});
			}
		}.start();
	}

	/** GETs url in the calling thread and writes the body to out, which is closed afterwards. */
	public static void download(String url, OutputStream out) throws IOException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("http status " + conn.getResponseCode());
				}
				FileUtil.copy(conn.getInputStream(), out);
			} finally {
				conn.disconnect();
			}
		} finally {
			out.close();
		}
	}
}
