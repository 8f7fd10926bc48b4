package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker (no registry serves the SDK): keeps what the app sets.
 */
public class Marker extends Overlay {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private int mZIndex;
	private boolean mDraggable;
	private float mAnchorX = 0.5f;
	private float mAnchorY = 1.0f;
	private boolean mPerspective = false;
	private String mTitle;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		mPosition = position;
		mIcon = icon;
		mZIndex = zIndex;
		mDraggable = draggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setAnchor(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
	}

	public void setPerspective(boolean perspective) {
		mPerspective = perspective;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
