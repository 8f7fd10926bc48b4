package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMapOptions (no registry serves the SDK): the settings a
 * MapView starts with, which change nothing as nothing is drawn.
 */
public class BaiduMapOptions {

	public BaiduMapOptions mapStatus(MapStatus status) {
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
