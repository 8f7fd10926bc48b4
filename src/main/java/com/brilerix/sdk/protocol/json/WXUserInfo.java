package com.brilerix.sdk.protocol.json;

/**
 * WeChat user info as parsed with Gson; field names match the JSON keys. Other keys of the reply
 * are not used and so are skipped.
 */
public class WXUserInfo {
	public String nickname = "";
	public int sex = 0;
	public String headimgurl = "";
}
