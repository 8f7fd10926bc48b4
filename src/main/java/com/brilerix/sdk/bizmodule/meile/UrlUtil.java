/*
 * Builds a UTF-8 form-encoded body from a parameter map and posts it over HttpURLConnection,
 * returning the reply body as text.
 */
package com.brilerix.sdk.bizmodule.meile;

import com.brilerix.sdk.utils.FileUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
	private static final String TAG = "UrlUtil";
	private static final int TIMEOUT_MS = 15000;

	/** Form-encodes the parameters as "k1=v1&k2=v2" in UTF-8. */
	public static String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		// Pairs follow HashMap iteration order, not insertion order, and a null value becomes
		// empty: {q: "a b", id: null} gives q=a+b and id= in some order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			query.append('=');
			query.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return query.toString();
	}

	/** Posts the form-encoded query to url and returns the reply body as UTF-8 text. */
	public static String doPost(URL url, String query) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Connect and read each get their own 15 second limit, so one call can take longer
			// than 15 s in all.
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();

			// A reply status of 400 or above makes getInputStream throw IOException, so no error
			// body is returned; the finally block disconnects either way.
			return new String(FileUtil.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
