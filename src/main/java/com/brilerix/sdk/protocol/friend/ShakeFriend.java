/*
 * Decodes a shake outcome: a boolean result at tag 0, an int user id at tag 1 and a reason string
 * at tag 2, exposed through getters only.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class ShakeFriend extends EntityBase {

	private boolean mResult = false;
	private int mUserId = 0;
	private String mReason = "";

	public boolean getResult() {
		return mResult;
	}

	/**
	 * Returns an int, unlike the long user ids in UserBriefEntity and GetFriendDetailResp.
	 */
	public int getUserId() {
		return mUserId;
	}

	public String getReason() {
		return mReason;
	}

	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
	public void readFrom(SafInputStream is) {
		mResult = is.read(mResult, 0, false);
		mUserId = is.read(mUserId, 1, false);
		mReason = is.read(mReason, 2, false);
	}

}
