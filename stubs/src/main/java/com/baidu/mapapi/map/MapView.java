package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView (no registry serves the SDK; the map renderer is not
 * rebuilt): a plain View holding one BaiduMap, which keeps what the app gives it. It draws nothing.
 */
public class MapView extends View {
	private final BaiduMap mMap;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		mMap = new BaiduMap();
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	/** Holds no engine resources to free. */
	public void onDestroy() {
	}
}
