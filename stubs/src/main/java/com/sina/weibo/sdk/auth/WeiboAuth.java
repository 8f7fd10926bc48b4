package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's WeiboAuth (no registry serves the SDK): the app's sign-in settings.
 */
public class WeiboAuth {
	public static class AuthInfo {
		final String mAppKey;
		final String mRedirectUrl;
		final String mScope;

		AuthInfo(String appKey, String redirectUrl, String scope) {
			mAppKey = appKey;
			mRedirectUrl = redirectUrl;
			mScope = scope;
		}
	}

	final AuthInfo mAuthInfo;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAuthInfo = new AuthInfo(appKey, redirectUrl, scope);
	}
}
