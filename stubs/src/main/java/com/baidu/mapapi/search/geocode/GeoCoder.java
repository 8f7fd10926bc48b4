package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (no registry serves the SDK). A reverse geocode
 * answers with the nearest place of the stand-in's PlaceTable, or RESULT_NOT_FOUND when none is
 * near. The result reaches the listener set at that time, on the main looper, as the SDK delivers
 * it asynchronously.
 */
public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;
	private boolean mDestroyed = false;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/**
	 * Returns false when the option holds no point; throws IllegalStateException after destroy().
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (mDestroyed) {
			throw new IllegalStateException("GeoCoder is destroyed");
		}
		if (option == null || option.mLocation == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		PlaceTable.Place place = PlaceTable.nearest(option.mLocation);
		if (place == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mAddress = place.city + place.address;
			result.mAddressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.mAddressDetail.city = place.city;
			result.mAddressDetail.province = place.province;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener listener = mListener;
				if (!mDestroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mDestroyed = true;
		mListener = null;
	}
}
