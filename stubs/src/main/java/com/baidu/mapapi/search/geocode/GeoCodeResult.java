package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult (no registry serves the SDK). The app sends no
 * forward geocode, so none is ever delivered.
 */
public class GeoCodeResult extends SearchResult {
}
