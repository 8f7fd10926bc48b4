/*
 * Parses a channel-list reply in the constructor into the top object and the arrays under values
 * keys 1 and 2, held in fields that the getters read. Parse errors are only logged and leave the
 * later fields null. getErrorCode returns ERROR_CODE when the object lacks a numeric code.
 * getChannels reads only the first array and drops any channel whose name was already seen.
 */
package com.brilerix.sdk.bizmodule.music.framework;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取channel信息
public class MusicGetChannelResp {
	private static final String TAG = "MusicGetChannelResp";
	public static final int ERROR_CODE = 404;
	private String jsonString;
	private JSONObject object;
	private JSONObject values;
	private JSONArray musicChannels;
	private JSONArray fmChannels;

	public MusicGetChannelResp(String jsonString) {
		this.jsonString = jsonString;

		try {
			object = new JSONObject(this.jsonString);
			// values is re-parsed from its text, so it may arrive either as an object or as a
			// string holding JSON.
			values = new JSONObject(object.get("values").toString());
			// value包含一个音乐频道musicChannels 和 一个 fmChannels
			musicChannels = new JSONArray(values.get("1").toString());
			fmChannels = new JSONArray(values.get("2").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getErrorCode() {
		int errcode = ERROR_CODE;
		try {
			errcode = object.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errcode;
	}

	public String getErrorMessage() {
		String errString = "";
		// On error replies the values entry is returned as text; code 0 gives the empty string.
		if (getErrorCode() != 0) {
			try {
				errString = object.getString("values");
			} catch (JSONException e) {
				e.printStackTrace();
				errString = "解析json失败";
			}
		}
		return errString;
	}

	public List<Channel> getChannels() {
		List<Channel> list = new ArrayList<Channel>();
		List<String> nameList = new ArrayList<String>();
		try {
			int musicLen = musicChannels.length();
			for(int i = 0;i<musicLen;i++){
				JSONObject tmpJSONObject = new JSONObject(musicChannels.get(i).toString());
				int tL = tmpJSONObject.length();
				for(int j = 0;j <tL;j++){
					JSONArray channelsJSONArray =  new JSONArray(tmpJSONObject.get("channels").toString());
					int cLen = channelsJSONArray.length();
					for(int addNum = 0;addNum< cLen;addNum++){
						Log.i(TAG, "channel item = "+channelsJSONArray.get(addNum).toString());
						JSONObject cJsonObject = new JSONObject(channelsJSONArray.get(addNum).toString());
						Channel tmpChannel = new Channel();
						// getString and getInt throw on an absent key, so every field below is
						// required.
						tmpChannel.bigFigure = cJsonObject.getString("bigFigure");
						tmpChannel.category = cJsonObject.getString("category");
						tmpChannel.desc = cJsonObject.getString("desc");
						tmpChannel.fm = cJsonObject.getInt("fm");
						tmpChannel.hundredFigure = cJsonObject.getString("hundredFigure");
						tmpChannel.id = cJsonObject.getLong("id");
						tmpChannel.generalFigure = cJsonObject.getString("generalFigure");
						tmpChannel.isNew = cJsonObject.getInt("isNew");
						tmpChannel.isUpdate = cJsonObject.getInt("isUpdate");
						tmpChannel.name = cJsonObject.getString("name");
						tmpChannel.smallFigure = cJsonObject.getString("smallFigure");
						// 按名称去重
						if(!nameList.contains(tmpChannel.name)){
							// For example, two channels both named X, with ids 5 and then 9, keep
							// only the first, id 5.
							nameList.add(tmpChannel.name);
							list.add(tmpChannel);
							Log.i(TAG, "id = "+tmpChannel.id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed parse or a missing field ends the walk early, returning only the channels built
		// before it. An unparsed reply gives an empty list.
		return list;
	}

}
