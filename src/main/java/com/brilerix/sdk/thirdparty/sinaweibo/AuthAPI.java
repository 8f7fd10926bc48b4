/*
 * Groups the Weibo SDK access token, app auth info and single-sign-on handler as private fields of
 * one class.
 */
package com.brilerix.sdk.thirdparty.sinaweibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class AuthAPI
{
	private Oauth2AccessToken mAccessToken;
	private WeiboAuth.AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
}
