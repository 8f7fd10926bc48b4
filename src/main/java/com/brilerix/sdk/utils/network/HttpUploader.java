package com.brilerix.sdk.utils.network;

import android.util.Log;

import com.brilerix.sdk.utils.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file to the resource server in a background thread. The POST body is the raw bytes
 * of the file (application/octet-stream); the server answers with JSON as protocol.json.Upload
 * reads it: {"upload":{"ret":true,"msg":"<new resource id>"}}.
 */
public class HttpUploader {

	private static final String TAG = "HttpUploader";

	/** Listener status values. */
	private static final int STATUS_FAILED = 4;
	private static final int STATUS_SUCCESS = 5;

	public static interface UploaderListener {
		/**
		 * Called on the upload thread (the listener sends network packages itself).
		 *
		 * @param statusCode 5 success with the server's reply in result, 4 failure
		 */
		void onUploaderFinished(int statusCode, String id, String result);
	}

	private String mId;
	private UploaderListener mListener;

	public HttpUploader(String id, UploaderListener l) {
		mId = id;
		mListener = l;
	}

	public void post(final String url, final String filePath) {
		new Thread(TAG) {
			@Override
			public void run() {
				String result = null;
				try {
					result = upload(url, filePath);
				} catch (Exception e) {
					Log.w(TAG, "post " + filePath + " to " + url + " failed: " + e);
				}
				if (mListener != null) {
					mListener.onUploaderFinished(result != null ? STATUS_SUCCESS : STATUS_FAILED,
							mId, result);
				}
			}
		}.start();
	}

	private static String upload(String url, String filePath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(HttpDownloader.TIMEOUT);
			conn.setReadTimeout(HttpDownloader.TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			InputStream in = new FileInputStream(filePath);
			OutputStream out = conn.getOutputStream();
			try {
				FileUtil.copy(in, out);
			} finally {
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http status " + conn.getResponseCode());
			}
			return new String(FileUtil.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
