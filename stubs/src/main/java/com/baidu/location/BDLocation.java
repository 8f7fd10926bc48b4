package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (no registry serves the SDK): one fix, as
 * LocationClient builds it from Android's own location. A new one holds no fix (0, 0).
 */
public class BDLocation {
	private double mLatitude;
	private double mLongitude;
	private float mRadius;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, float radius) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return mRadius;
	}
}
