package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (no registry serves the SDK). When
 * nothing was found, the error is RESULT_NOT_FOUND and address and detail are null.
 */
public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city;
		public String province;
	}

	String mAddress;
	AddressComponent mAddressDetail;

	public String getAddress() {
		return mAddress;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
