package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.List;

/**
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (no registry serves the SDK; the
 * navigation engine and its map renderer are not rebuilt). It calls the app's listeners back on
 * the main looper as the engine does: the engine starts and succeeds, and a route of two or more
 * points jumps to the navigator with the route's ends. It keeps the map view.
 */
public class BaiduNaviManager {
	private static final String TAG = "BaiduNaviManager";

	private static BaiduNaviManager sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MapGLSurfaceView mMapView;

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (sInstance == null) {
			sInstance = new BaiduNaviManager();
		}
		return sInstance;
	}

	/**
	 * There is no key to check and no data to load from sdcardPath, so the key check passes
	 * (status 0) and the engine starts and succeeds.
	 */
	public void initEngine(Activity activity, String sdcardPath,
			final BNaviEngineManager.NaviEngineInitListener initListener,
			final LBSAuthManagerListener authListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				authListener.onAuthResult(0, "");
				initListener.engineInitStart();
				initListener.engineInitSuccess();
			}
		});
	}

	/**
	 * Jumps to the navigator with the route's first and last points (E5 integers, longitude as x).
	 * A route of fewer than two points is refused and nothing is called back.
	 */
	public void launchNavigator(Activity activity, List<BNaviPoint> points, int calcMode,
			boolean showWaitDialog, int preference, final OnStartNavigationListener listener) {
		if (points == null || points.size() < 2) {
			Log.w(TAG, "a route needs two or more points");
			return;
		}
		BNaviPoint start = points.get(0);
		BNaviPoint end = points.get(points.size() - 1);
		final Bundle config = new Bundle();
		config.putInt("start_x", (int) (start.mLongitude * 1e5));
		config.putInt("start_y", (int) (start.mLatitude * 1e5));
		config.putInt("end_x", (int) (end.mLongitude * 1e5));
		config.putInt("end_y", (int) (end.mLatitude * 1e5));
		config.putString("start_name", start.mName);
		config.putString("end_name", end.mName);
		config.putInt("calcroute_mode", calcMode);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(config);
			}
		});
	}

	/** The stand-in shows no wait dialog, so there is none to dismiss. */
	public void dismissWaitProgressDialog() {
	}

	/**
	 * Returns the one map view, made anew when there is none or it belongs to another activity.
	 */
	public MapGLSurfaceView createNMapView(Activity activity) {
		if (mMapView == null || mMapView.getContext() != activity) {
			mMapView = new MapGLSurfaceView(activity);
		}
		return mMapView;
	}

	public void destroyNMapView() {
		mMapView = null;
	}
}
