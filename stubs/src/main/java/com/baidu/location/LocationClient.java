package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's LocationClient (no registry serves the SDK). Fixes come
 * from Android's own LocationManager: the newest last known location of the enabled providers is
 * handed to the registered listeners on the main looper, once on start() and on requestLocation(),
 * then every scan span while started. Coordinates are passed on as the device gives them, and
 * nothing is delivered while the device knows no location.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final Runnable mScanTask = new Runnable() {
		@Override
		public void run() {
			deliverFix();
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	private final Runnable mRequestTask = new Runnable() {
		@Override
		public void run() {
			deliverFix();
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * A new scan span takes effect at the next start().
	 */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mScanTask);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScanTask);
		mHandler.removeCallbacks(mRequestTask);
	}

	/**
	 * Asks for one extra fix; ignored while the client is stopped.
	 */
	public void requestLocation() {
		if (mStarted) {
			mHandler.post(mRequestTask);
		}
	}

	private void deliverFix() {
		Location best = null;
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission: " + e.getMessage());
			return;
		}
		if (best == null) {
			return;
		}
		BDLocation fix = new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy());
		for (BDLocationListener listener : mListeners) {
			listener.onReceiveLocation(fix);
		}
	}
}
