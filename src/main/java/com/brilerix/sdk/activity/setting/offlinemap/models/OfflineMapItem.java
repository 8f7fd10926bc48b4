package com.brilerix.sdk.activity.setting.offlinemap.models;

/**
 * One city of the offline map list with its download state.
 * Status: 0 not downloaded, 1 downloading, 2 waiting, 3 paused, 4 finished, 5 and above failed.
 */
public class OfflineMapItem {
	private int mCityId;
	private String mCityName;
	private long mSize;
	private int mStatus;
	private int mProgress;

	public OfflineMapItem(int cityId, String cityName, long size) {
		mCityId = cityId;
		mCityName = cityName;
		mSize = size;
	}

	public int getCityId() {
		return mCityId;
	}

	public String getCityName() {
		return mCityName;
	}

	/** Size of the city's map data in bytes. */
	public long getSize() {
		return mSize;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	/** Download progress in percent. */
	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}
}
