package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (no registry serves the SDK). It keeps
 * the options; LocationClient uses the scan span.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	String mCoorType;
	LocationMode mLocationMode;
	/** Milliseconds between fixes; under 1000 means one fix per start. */
	int mScanSpan = 0;

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
