/*
 * Sends a friend action byte at tag 0, a source-type byte at tag 1 and the target user id at tag
 * 2, all taken from the constructor.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class FriendOperateReq extends EntityBase {

	public FriendOperateReq(byte action, byte type, long id) {
		mAction = action;
		// The type argument is stored in mFrom, the field written at tag 1.
		mFrom = type;
		mUserId = id;
	}

	public byte mAction = 0;
	public byte mFrom = 0;
	public long mUserId = 0;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mAction, 0);
		os.write(mFrom, 1);
		os.write(mUserId, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {

	}

}
