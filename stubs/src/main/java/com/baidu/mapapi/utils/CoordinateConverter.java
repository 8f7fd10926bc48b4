package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's CoordinateConverter (no registry serves the SDK). It converts
 * common (GCJ-02) coordinates into Baidu's BD-09 ones with the published offset formula.
 */
public class CoordinateConverter {
	public enum CoordType {
		COMMON
	}

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private CoordType mFrom;
	private LatLng mCoord;

	public CoordinateConverter from(CoordType type) {
		mFrom = type;
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		mCoord = latLng;
		return this;
	}

	/**
	 * Returns null until both the source type and the point are set.
	 */
	public LatLng convert() {
		if (mFrom == null || mCoord == null) {
			return null;
		}
		double x = mCoord.longitude;
		double y = mCoord.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
