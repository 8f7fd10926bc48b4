package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMapOptions (no registry serves the SDK): the settings a
 * MapView starts with.
 */
public class BaiduMapOptions {
	MapStatus mMapStatus = new MapStatus(12, null);
	boolean mRotateGestures = true;
	boolean mScaleControl = true;
	boolean mZoomControls = true;

	public BaiduMapOptions mapStatus(MapStatus status) {
		mMapStatus = status;
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		mRotateGestures = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		mScaleControl = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		mZoomControls = enabled;
		return this;
	}
}
