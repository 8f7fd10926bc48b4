package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (no registry serves the SDK). A city search answers
 * from the stand-in's PlaceTable: the places of that city whose name or address holds the keyword,
 * PAGE_SIZE to a page, or RESULT_NOT_FOUND. The result reaches the listener on the main looper, as
 * the SDK delivers it asynchronously.
 */
public class PoiSearch {
	private static final int PAGE_SIZE = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;
	private boolean mDestroyed = false;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (mDestroyed) {
			throw new IllegalStateException("PoiSearch is destroyed");
		}
		List<PlaceTable.Place> places = PlaceTable.find(option.mCity, option.mKeyword);
		final PoiResult result = new PoiResult();
		int from = option.mPageNum * PAGE_SIZE;
		if (option.mPageNum < 0 || from >= places.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mPois = new ArrayList<PoiInfo>();
			for (PlaceTable.Place place : places.subList(from, Math.min(from + PAGE_SIZE, places.size()))) {
				PoiInfo info = new PoiInfo();
				info.name = place.name;
				info.address = place.address;
				info.location = place.location;
				info.type = PoiInfo.POITYPE.POINT;
				result.mPois.add(info);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetPoiSearchResultListener listener = mListener;
				if (!mDestroyed && listener != null) {
					listener.onGetPoiResult(result);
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
