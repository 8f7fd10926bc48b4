package com.baidu.navisdk.model.datastruct;

/**
 * Stand-in for the Baidu navigation SDK's RoutePlanNode (no registry serves the SDK): a route point
 * as E5 integers, longitude first as the app passes it.
 */
public class RoutePlanNode {
	private final int mLongitudeE6;
	private final int mLatitudeE6;
	private final String mName;

	public RoutePlanNode(int longitudeE6, int latitudeE6, int from, String name, String description) {
		mLongitudeE6 = longitudeE6;
		mLatitudeE6 = latitudeE6;
		mName = name;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	public String getName() {
		return mName;
	}
}
