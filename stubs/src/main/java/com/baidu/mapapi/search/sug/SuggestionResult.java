package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's SuggestionResult (no registry serves the SDK). The list is
 * null when nothing was found.
 */
public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
	}

	List<SuggestionInfo> mSuggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
