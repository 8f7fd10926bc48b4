/*
 * Requests a user's details by sending the user id at tag 0 and a remarks string at tag 1, which
 * the constructor sets empty.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetFriendDetailReq extends EntityBase {
	/**
	 * The int id widens into the long field, so it is written as a long.
	 */
	public GetFriendDetailReq(int userId) {
		mUserId = userId;
		mRemarks = "";
	}

	public long mUserId;
	public String mRemarks = "";

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mUserId, 0);
		os.write(mRemarks, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {
	}
}
