/*
 * Holds a map Marker together with the account details of the user it stands for and an integer
 * distance, so marker handling can find who a marker belongs to and how far away they are.
 */
package com.brilerix.sdk.basemodule.baidu;

import com.baidu.mapapi.map.Marker;
import com.brilerix.sdk.DetailAccountInfo;

public class MarkerWrap {
	/** 原始的标注物 */
	private Marker mMarker;
	private DetailAccountInfo mDetailUserInfo;
	private int mDistance = 0;

	public MarkerWrap(Marker marker, DetailAccountInfo userinfo, int distance) {
		mMarker = marker;
		mDetailUserInfo = new DetailAccountInfo();
		mDetailUserInfo = userinfo;
		mDistance = distance;
	}

	public void setDistance(int distance) {
		mDistance = distance;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setMarker(Marker marker) {
		mMarker = marker;
	}

	public Marker getMarker() {
		return mMarker;
	}

	public void setUserInfo(DetailAccountInfo userinfo) {
		mDetailUserInfo = userinfo;
	}

	public DetailAccountInfo getUserInfo() {
		return mDetailUserInfo;
	}

	/**
	 * Returns 0 when no account details are set.
	 */
	public int getUserId() {
		return null != mDetailUserInfo ? mDetailUserInfo.mUserId : 0;
	}
}
