package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's InfoWindow (no registry serves the SDK): a view shown at a point.
 */
public class InfoWindow {
	final View mView;

	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
	}
}
