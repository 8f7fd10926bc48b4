package com.brilerix.sdk.wxapi;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * WeChat OAuth web API: exchanges the login code for an access token and reads the user's
 * profile. Replies are JSON (protocol.json.AccessToken / WXUserInfo), parsed by the handlers.
 */
public class WXAPI {

	private static final String TAG = "WXAPI";

	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

	private static AsyncHttpClient sClient = new AsyncHttpClient();

	public static void getToken(String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("appid", APP_ID);
		params.put("secret", APP_SECRET);
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		sClient.get(TOKEN_URL, params, handler);
	}

	public static void getUserInfo(String accessToken, String openId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("access_token", accessToken);
		params.put("openid", openId);
		sClient.get(USER_INFO_URL, params, handler);
	}
}
