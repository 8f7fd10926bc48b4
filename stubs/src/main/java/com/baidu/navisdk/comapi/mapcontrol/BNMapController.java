package com.baidu.navisdk.comapi.mapcontrol;

/**
 * Stand-in for the Baidu navigation SDK's map controller (no registry serves the SDK; the renderer
 * is not rebuilt). It keeps the level, layer, centre and traffic switches the app sets.
 */
public class BNMapController {
	private static BNMapController sInstance;

	private int mLevel;
	private int mLayerMode;
	/** Centre as E5 integers. */
	private int mLongitude;
	private int mLatitude;
	private boolean mTraffic = false;
	private boolean mITSMode = false;

	public static synchronized BNMapController getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapController();
		}
		return sInstance;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public void setLayerMode(int mode) {
		mLayerMode = mode;
	}

	public void locateWithAnimation(int longitude, int latitude) {
		mLongitude = longitude;
		mLatitude = latitude;
	}

	public void showTrafficMap(boolean show) {
		mTraffic = show;
	}

	public void switchITSMode(boolean on) {
		mITSMode = on;
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	/** The stand-in draws no compass. */
	public void resetCompassPosition(int x, int y, int mode) {
	}
}
