/*
 * Response entity decoded from five tags: a return code string at 0, maximum online count at 1,
 * maximum online time at 2, current online count at 3 and an extra data string at 4. writeTo is
 * empty.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GettingGroupInfoExtResp extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		mReturnCode = inputStream.read(mReturnCode, 0, false);
		mMaxOnlineCounts = inputStream.read(mMaxOnlineCounts, 1, false);
		mMaxOnlineTime = inputStream.read(mMaxOnlineTime, 2, false);
		mCurrentOnlineCounts = inputStream.read(mCurrentOnlineCounts, 3, false);
		mExtData = inputStream.read(mExtData, 4, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		
	}
	
	/**
	 * Strings start empty and numbers at zero, so every field holds a non-null or zero value
	 * before readFrom runs.
	 */
	public GettingGroupInfoExtResp() {
		mReturnCode = "";
		mMaxOnlineCounts = 0;
		mMaxOnlineTime = 0;
		mCurrentOnlineCounts = 0;
		mExtData = "";
	}

	public String mReturnCode;
	
	public int mMaxOnlineCounts;
	
	public long mMaxOnlineTime;
	
	public int mCurrentOnlineCounts;
	
	public String mExtData;
}
