package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu navigation map view (no registry serves the SDK; the renderer is not
 * rebuilt): a plain View that keeps the traffic switch. It draws nothing.
 */
public class MapGLSurfaceView extends View {
	private boolean mTraffic = false;

	public MapGLSurfaceView(Context context) {
		super(context);
	}

	public void setTraffic(boolean traffic) {
		mTraffic = traffic;
	}
}
