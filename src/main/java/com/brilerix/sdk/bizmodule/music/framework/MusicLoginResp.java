/*
 * Parses a login reply into the top object, values, and the object under userCount. The fields
 * start as empty objects, so a failed parse leaves the getters reading empty objects and returning
 * their defaults: 404, 0 or the empty string.
 */
package com.brilerix.sdk.bizmodule.music.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicLoginResp {
	public static final int ERROR_CODE = 404;
	private String jsonString;
	private JSONObject object = new JSONObject();
	private JSONObject values = new JSONObject();
	private JSONObject userAccount = new JSONObject();
	public MusicLoginResp(String jsonString){
		this.jsonString = jsonString;
		try {
			object = new JSONObject(this.jsonString);
			values = new JSONObject(object.get("values").toString());
			userAccount = new JSONObject(values.get("userCount").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public int getErrorCode(){
		int errcode = ERROR_CODE;
		try {
			errcode = object.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errcode;
	}
	public String getErrorMessage(){
		String errString = "";
		if(getErrorCode() != 0){
			try {
				errString = object.getString("values");
			} catch (JSONException e) {
				e.printStackTrace();
				errString = "\ufffd\ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd";
			}
		}
		return errString;
	}
	
	public Long getUserId(){
		// Returns 0 when userid is missing or cannot be read as a long.
		Long userId = 0l;
		try {
			userId = userAccount.getLong("userid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userId;
	}
	
	/**
	 * uid and normalHead are read from values itself, while userid comes from the nested userCount
	 * object.
	 */
	public long getUid(){
		long uid = 0;
		try {
			uid = Long.valueOf(values.getLong("uid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}
	
	public String getHeadImgUrl(){
		String imgURL = "";
		try {
			imgURL = values.getString("normalHead");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imgURL;
	}
}
