package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiResult (no registry serves the SDK). The list is null when
 * nothing was found.
 */
public class PoiResult extends SearchResult {
	List<PoiInfo> mPois;

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}
}
