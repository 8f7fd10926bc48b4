/*
 * Decodes a count at tag 0 and an array of LocationInfo at tag 1, handed out through getCount and
 * getFriendsLocation.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.protocol.LocationInfo;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetFriendsLocationResp extends EntityBase {
	public GetFriendsLocationResp() {
		count = 0;
		// Seeds a one-element array of a blank LocationInfo, which readFrom passes to readArray
		// before storing the array it returns.
		locationList = new LocationInfo[1];
		locationList[0] = new LocationInfo();
	}

	/**
	 * Sets the count only; the array is left as it is.
	 */
	public void setCount(int cnt) {
		count = cnt;

	}

	public void addLocationInfo(LocationInfo info) {

	}

	public int count = 0;
	public LocationInfo locationList[];

	public int getCount() {
		return count;
	}

	public LocationInfo[] getFriendsLocation() {
		return locationList;
	}

	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
	public void readFrom(SafInputStream is) {
		count = is.read(count, 0, false);
		locationList = is.readArray(locationList, 1, false);
	}

}
