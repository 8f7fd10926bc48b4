package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's SuggestionSearch (no registry serves the SDK). It suggests
 * the names of the stand-in's PlaceTable places in the city that hold the keyword, or answers
 * RESULT_NOT_FOUND. The result reaches the listener on the main looper, as the SDK delivers it
 * asynchronously.
 */
public class SuggestionSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener mListener;
	private boolean mDestroyed = false;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (mDestroyed) {
			throw new IllegalStateException("SuggestionSearch is destroyed");
		}
		List<PlaceTable.Place> places = PlaceTable.find(option.mCity, option.mKeyword);
		final SuggestionResult result = new SuggestionResult();
		if (places.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mSuggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
			for (PlaceTable.Place place : places) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				result.mSuggestions.add(info);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetSuggestionResultListener listener = mListener;
				if (!mDestroyed && listener != null) {
					listener.onGetSuggestionResult(result);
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
