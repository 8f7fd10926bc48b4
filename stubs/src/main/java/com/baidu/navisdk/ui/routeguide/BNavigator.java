package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Stand-in for the Baidu navigation SDK's guidance screen (no registry serves the SDK; the
 * navigation engine is not rebuilt). init() gives a plain layout holding the map view; startNav()
 * tells the listener, on the main looper, that guidance started. No guidance follows.
 */
public class BNavigator {
	private static BNavigator sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IBNavigatorListener mListener;
	private boolean mNavigating = false;

	public static synchronized BNavigator getInstance() {
		if (sInstance == null) {
			sInstance = new BNavigator();
		}
		return sInstance;
	}

	public static synchronized void destory() {
		if (sInstance != null) {
			sInstance.quitNav();
			sInstance = null;
		}
	}

	/**
	 * The map view, if any, is taken from its old parent into the returned layout.
	 */
	public View init(Activity activity, Bundle config, MapGLSurfaceView mapView) {
		FrameLayout layout = new FrameLayout(activity);
		if (mapView != null) {
			if (mapView.getParent() != null) {
				((ViewGroup) mapView.getParent()).removeView(mapView);
			}
			layout.addView(mapView);
		}
		return layout;
	}

	public void setListener(IBNavigatorListener listener) {
		mListener = listener;
	}

	public void startNav() {
		mNavigating = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IBNavigatorListener listener = mListener;
				if (mNavigating && listener != null) {
					listener.notifyStartNav();
				}
			}
		});
	}

	public void quitNav() {
		mNavigating = false;
	}

	public void pause() {
	}

	public void resume() {
	}
}
