package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult (no registry serves the SDK). The app asks
 * for no details, so none is ever delivered.
 */
public class PoiDetailResult extends SearchResult {
}
