/*
 * Calls single remote API methods. Each one builds a map holding a method name, hands it to
 * Api.doMethod for signing and posting, and handles the reply. getChannel and getSonglist parse
 * the reply, store the list in MusicManager and call onSuccess; on a nonzero code or any exception
 * they call onFailure. getChannel blocks its caller, while getSonglist works on a new thread.
 * register, login and songdexList print the raw reply.
 */
package com.brilerix.sdk.bizmodule.music.api;

import android.util.Log;

import com.brilerix.sdk.bizmodule.music.framework.MusicGetChannelResp;
import com.brilerix.sdk.bizmodule.music.framework.MusicGetPlayListResp;
import com.brilerix.sdk.bizmodule.music.framework.MusicLoginResp;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.MyCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MeiLe {
	private static final String TAG = "MeiLe";

	// 获取channel
	public static void getChannel(final MyCallback mCallback) {
		Log.v(TAG, "getChannel");
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("method", "radio.channels");
		// An empty reply from doMethod leaves the response unparsed, so getErrorCode throws and
		// the catch below calls onFailure.
		String res = Api.doMethod("", parms);
		MusicGetChannelResp resp;
		try {
			resp = new MusicGetChannelResp(res);
			if (resp.getErrorCode() == 0) {
				MusicManager.getInstance().setChannelList(resp.getChannels());
				mCallback.onSuccess();
			} else {
				mCallback.onFailure();
			}
		} catch (Exception e) {
			mCallback.onFailure();
			e.printStackTrace();
		}
	}

	// 注册
	public static void register() {
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("method", "user.register");
		// The password travels as its MD5 hex digest.
		parms.put("password", MD5.getIns().hash("PASSWORD"));
		parms.put("email", "demo.user@mail.example");
		parms.put("name", "demo_user");
		String res = Api.doMethod("", parms);
		System.out.println("register resposne:" + res);
	}

	// 登陆
	public static void login() {
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("method", "user.login");
		parms.put("password", MD5.getIns().hash("PASSWORD"));
		parms.put("account", "demo.user@mail.example");
		String res = Api.doMethod("", parms);
		System.out.println("login resposne:" + res);
		new MusicLoginResp(res);
	}

	// 音乐列表
	public static void songdexList() {
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("method", "scene.songdexList");
		parms.put("offset", "1");
		parms.put("size", "10");
		parms.put("language", "-1");
		parms.put("tagId", "0");
		parms.put("tagName", "放松");
		parms.put("type", "0");
		parms.put("sceneId", "1");
		String res = Api.doMethod("", parms);
		System.out.println("getSongList resposne:" + res);
	}

	// 获取播放音乐列表 @param Long channelID
	public static void getSonglist(final Long channelId,
			final MyCallback callback) {
		// The request runs on this new thread, so the callback is also called from it, not from
		// the caller's thread.
		new Thread(){
			public void run(){
				HashMap<String, String> parms = new HashMap<String, String>();
				parms.put("method", "radio.playlist");
				parms.put("t", "i");
				// Concatenation sends a null channelId as the text null.
				parms.put("c", channelId + "");
				parms.put("s", "u");
				parms.put("h", "");
				parms.put("m", "0");
				parms.put("f", "1");
				String res = Api.doMethod("", parms);
				try {
					MusicGetPlayListResp resp = new MusicGetPlayListResp(res);
					if (resp.getErrorCode() == 0) {
						MusicManager.getInstance().setPlayingList(
								resp.getSongList());
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				} catch (Exception e) {
					callback.onFailure();
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 递归json
	public static void printJSON(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				Iterator<?> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					// isNull is true for a missing key or a JSON null, and those print as key
					// value null.
					if (!jsonObject.isNull(key)) {
						System.out.println(key + " = "
								+ jsonObject.get(key));
					} else {
						System.out.println(key + " value " + null);
					}
					try {
						// Each value's text is re-parsed as an object. Nested objects recurse,
						// while plain values and arrays throw here and are only logged.
						JSONObject o = new JSONObject(jsonObject.get(key)
								.toString());
						if (o != null) {
							printJSON(o);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts an optional sign followed by digits with an optional fraction, or a fraction alone.
	 * For example, -3.5 and .5 match, but 3. and the empty string do not.
	 */
	public static boolean isNum(String str) {
		boolean result = str
				.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
		return result;
	}
}
