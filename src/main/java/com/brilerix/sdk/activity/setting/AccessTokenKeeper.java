package com.brilerix.sdk.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps, in its own preference file, whether the bound Weibo account holds a valid access token
 * and when it was stored. The Weibo SDK stand-in exposes no token fields, so only that state is
 * kept.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";
	private static final String KEY_SESSION_VALID = "session_valid";
	private static final String KEY_WRITE_TIME = "write_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_SESSION_VALID, token.isSessionValid());
		editor.putLong(KEY_WRITE_TIME, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Forgets the token, as after unbinding.
	 */
	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
