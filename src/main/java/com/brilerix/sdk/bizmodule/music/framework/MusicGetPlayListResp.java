/*
 * Parses a playlist reply in the constructor, keeping the top object and the song array under
 * values. getErrorCode and getErrorMessage read the top object, and getSongList turns each array
 * entry into a Song. Parse errors are only logged and leave the later fields null.
 */
package com.brilerix.sdk.bizmodule.music.framework;

import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicGetPlayListResp {
	private static final String TAG = "MusicGetChannelResp";
	public static final int ERROR_CODE = 404;
	private String jsonString;
	private JSONObject object;
	private JSONObject values;
	private JSONArray songs;

	public MusicGetPlayListResp(String jsonString) {
		this.jsonString = jsonString;

		try {
			object = new JSONObject(this.jsonString);
			values = new JSONObject(object.get("values").toString());
			songs = new JSONArray(values.get("song").toString());
			Log.i(TAG, songs.toString());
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
		if (getErrorCode() != 0) {
			try {
				// Error replies return the values entry as text; code 0 gives the empty string.
				errString = object.getString("values");
			} catch (JSONException e) {
				e.printStackTrace();
				errString = "解析json失败";
			}
		}
		return errString;
	}

	public  LinkedList<Song> getSongList() {
		LinkedList<Song> list = new LinkedList<Song>();
		try {
			int songLen = songs.length();
			// Songs are added in array order. A missing or mistyped field stops the loop, and the
			// songs built so far are returned.
			for (int addNum = 0; addNum < songLen; addNum++) {
				JSONObject cJsonObject = new JSONObject(songs.get(addNum)
						.toString());
				Song curSong = new Song();
				curSong.albumId = cJsonObject.getLong("albumId");
				curSong.albumName = cJsonObject.getString("albumName");
				curSong.artistId = cJsonObject.getLong("artistId");
				curSong.artistName = cJsonObject.getString("artistName");
				curSong.bigCover = cJsonObject.getString("bigCover");
				curSong.duration = cJsonObject.getInt("duration");
				curSong.id = cJsonObject.getLong("id");
				curSong.kind = cJsonObject.getInt("kind");
				// getBoolean succeeds only for a JSON boolean or the strings true or false.
				curSong.liked = cJsonObject.getBoolean("liked");
				curSong.lyricId = cJsonObject.getInt("lyricId");
				curSong.mp3 = cJsonObject.getString("mp3");
				curSong.name = cJsonObject.getString("name");
				curSong.normalCover = cJsonObject.getString("normalCover");
				// kind is set to 1 for every song, replacing the value just read.
				curSong.kind = 1;
				list.add(curSong);
				Log.i(TAG, "song name = " + curSong.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
