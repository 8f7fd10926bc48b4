package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu navigation map view (no registry serves the SDK; the renderer is not
 * rebuilt): a plain View that draws nothing, so the traffic switch changes nothing.
 */
public class MapGLSurfaceView extends View {

	public MapGLSurfaceView(Context context) {
		super(context);
	}

	public void setTraffic(boolean traffic) {
	}
}
