/*
 * Runs a Baidu reverse geocode and keeps the result in static fields: the full address, and the
 * city name trimmed of its last character and saved to preferences under locate_city. The GeoCoder
 * is destroyed as soon as a reverse result arrives, so each instance serves one lookup. Callers
 * register a result listener with setListener before calling reverseGeoCode.
 */
package com.brilerix.sdk.basemodule.baidu;

import android.util.Log;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brilerix.sdk.utils.PreferUtil;

/**
 * 类功能描述：GeoCoder
 */
public class BaiduSearch implements OnGetGeoCoderResultListener {
	private static final String TAG = "BaiduSearch";
	private GeoCoder mSearch;

	public static String mCurrentCity = "";

	public static String mAddress = "";

	public BaiduSearch() {
		mSearch = GeoCoder.newInstance();
	}

	public void setListener(OnGetGeoCoderResultListener listener) {
		if (null != listener) {
			mSearch.setOnGetGeoCodeResultListener(listener);
		}
	}

	public boolean geocode(GeoCodeOption accept) {
		return true;
	}

	/**
	 * Returns false when there is no GeoCoder or when the SDK throws IllegalStateException;
	 * otherwise it returns whatever the SDK reports for accepting the request.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption accept) {
		boolean flag = false;
		if (mSearch != null) {
			try {
				flag = mSearch.reverseGeoCode(accept);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Detaches the result listener first, then destroys the GeoCoder.
	 */
	public void destory() {
		if (mSearch != null) {
			mSearch.setOnGetGeoCodeResultListener(null);
			mSearch.destroy();
		}
	}

	/*
	 * 编码查询
	 */
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	/*
	 * 逆编码查询
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (null != reverseGeoCodeResult) {
			ReverseGeoCodeResult.AddressComponent AddressComponent = reverseGeoCodeResult.getAddressDetail();
			if (null != AddressComponent) {
				// Drops the last character of the city name before storing it, so a
				// five-character name keeps four. Shorter names are stored as they are.
				String city = AddressComponent.city;
				mCurrentCity = city.length() > 1 ? city.substring(0, city.length() - 1) : city;
				PreferUtil.saveString("application_settting", "locate_city", mCurrentCity);
			}
			// The address is stored even when the address detail is missing, which leaves
			// mCurrentCity at its previous value.
			mAddress = reverseGeoCodeResult.getAddress();
			Log.v(TAG, "mCurrentCity = " + mCurrentCity);
			Log.v(TAG, "mAddress = " + mAddress);
		}
		// must call！！！！！
		destory();
	}
}
