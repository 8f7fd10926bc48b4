package com.baidu.nplatform.comapi.map;

import android.content.Context;

/**
 * Stand-in for the Baidu navigation map's controller (no registry serves the SDK): nothing is
 * rendered, so the layer switches change nothing.
 */
public class MapController {

	public MapController(Context context, MapGLSurfaceView mapView) {
	}

	public void showTrafficMap(boolean show) {
	}

	public void switchITSMode(boolean on) {
	}
}
