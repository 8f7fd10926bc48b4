package com.baidu.navisdk;

/**
 * Stand-in for the Baidu navigation SDK's BNaviPoint (no registry serves the SDK): a route point.
 */
public class BNaviPoint {
	public enum CoordinateType {
		WGS84,
		BD09_MC
	}

	final double mLongitude;
	final double mLatitude;
	final String mName;
	final CoordinateType mType;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		mLongitude = longitude;
		mLatitude = latitude;
		mName = name;
		mType = type;
	}
}
