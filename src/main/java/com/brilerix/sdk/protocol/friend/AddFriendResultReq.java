/*
 * Sends the answer to a friend request: a transaction id at tag 0, an accept flag at tag 1 and a
 * reason at tag 2.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class AddFriendResultReq extends EntityBase {
	/**
	 * The constructor replaces the empty-string defaults, so a null argument stays null when
	 * written.
	 */
	public AddFriendResultReq(String transId, boolean result, String reason) {
		mTransId = transId;
		mResult = result;
		mReason = reason;
	}

	public String mTransId = "";
	public boolean mResult;
	public String mReason = "";

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mTransId, 0);
		os.write(mResult, 1);
		os.write(mReason, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {

	}

}
