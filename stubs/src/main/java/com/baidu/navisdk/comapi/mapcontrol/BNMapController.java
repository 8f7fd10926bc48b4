package com.baidu.navisdk.comapi.mapcontrol;

/**
 * Stand-in for the Baidu navigation SDK's map controller (no registry serves the SDK; the renderer
 * is not rebuilt). Nothing is rendered, so the level, layer, centre and traffic the app sets change
 * nothing.
 */
public class BNMapController {
	private static BNMapController sInstance;

	public static synchronized BNMapController getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapController();
		}
		return sInstance;
	}

	public void setLevel(int level) {
	}

	public void setLayerMode(int mode) {
	}

	public void locateWithAnimation(int longitude, int latitude) {
	}

	public void showTrafficMap(boolean show) {
	}

	public void switchITSMode(boolean on) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void resetCompassPosition(int x, int y, int mode) {
	}
}
