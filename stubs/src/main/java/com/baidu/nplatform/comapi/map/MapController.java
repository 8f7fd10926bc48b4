package com.baidu.nplatform.comapi.map;

import android.content.Context;

/**
 * Stand-in for the Baidu navigation map's controller (no registry serves the SDK): switches the
 * layers of one MapGLSurfaceView.
 */
public class MapController {
	private final MapGLSurfaceView mMapView;
	private boolean mITSMode = false;

	public MapController(Context context, MapGLSurfaceView mapView) {
		mMapView = mapView;
	}

	public void showTrafficMap(boolean show) {
		mMapView.setTraffic(show);
	}

	public void switchITSMode(boolean on) {
		mITSMode = on;
	}
}
