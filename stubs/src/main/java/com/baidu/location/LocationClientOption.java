package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (no registry serves the SDK).
 * LocationClient uses the scan span; fixes come as the device gives them, whatever the other options.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	/** Milliseconds between fixes; under 1000 means one fix per start. */
	int mScanSpan = 0;

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
