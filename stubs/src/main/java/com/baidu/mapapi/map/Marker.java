package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker (no registry serves the SDK): a point on the map. Nothing
 * is drawn, so the looks the app sets are not kept.
 */
public class Marker extends Overlay {
	private LatLng mPosition;

	Marker(LatLng position) {
		mPosition = position;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setAnchor(float anchorX, float anchorY) {
	}

	public void setPerspective(boolean perspective) {
	}

	public void setTitle(String title) {
	}
}
