package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's WeiboAuth (no registry serves the SDK): the app's sign-in settings,
 * which the stand-in sign-on has no service to hand to.
 */
public class WeiboAuth {
	/** The app names only the type. */
	public static class AuthInfo {
	}

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
