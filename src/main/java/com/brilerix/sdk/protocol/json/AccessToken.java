/*
 * Holds an access-token reply with every field as a string, including expires_in, each empty by
 * default.
 */
package com.brilerix.sdk.protocol.json;

public class AccessToken {
    public String access_token = "";
    public String expires_in = "";
    public String refresh_token = "";
    public String openid = "";
    public String scope = "";
    public String unionid = "";
}
