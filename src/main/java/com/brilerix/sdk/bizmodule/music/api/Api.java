/*
 * Posts signed API calls. doMethod adds fixed api_key and terminal fields to the caller's map,
 * buildParams signs the map, and UrlUtil sends it to BASEURL plus the path.
 */
package com.brilerix.sdk.bizmodule.music.api;

import java.net.URL;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class Api {
	public static String BASEURL = "http://www.meile.com/api/";

	public static String doMethod(String url, HashMap<String, String> params) {
		String seq = "";
		try {
			params.put("api_key", "key");
			params.put("terminal", "3");
			// Signing has to follow the puts above because the signature covers every entry in the
			// map. Any failure leaves seq as the empty string.
			buildParams(params);
			seq = UrlUtil.doPost(new URL(BASEURL + url), UrlUtil.buildQuery(params));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return seq;
	}

	// 签名: 按键名排序拼接键值, 末尾加 secret 后取 MD5
	private static void buildParams(HashMap<String, String> params) {
		StringBuilder s = new StringBuilder();
		SortedSet<String> keys = new TreeSet<String>(params.keySet());

		for (String key : keys) {
			s.append(key);
			s.append(params.get(key));
		}
		s.append("secret");
		params.put("api_sig", MD5.getIns().hash(s.toString()));
	}
}
