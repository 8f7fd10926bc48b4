/*
 * Decodes an incoming friend request: a byte source type at tag 0, the sender's
 * GetFriendDetailResp at tag 1 and a transaction id string at tag 2.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class AddFriendMsgReq extends EntityBase {

	public AddFriendMsgReq() {

	}

	public byte mFromType = 0;
	public String mTransId = "";
	public GetFriendDetailResp mUserDetailInfo = new GetFriendDetailResp();

	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
	public void readFrom(SafInputStream is) {
		mFromType = is.read(mFromType, 0, true);
		// The returned value is discarded, so mUserDetailInfo keeps the instance created with the
		// object.
		is.read(mUserDetailInfo, 1, true);
		mTransId = is.read(mTransId, 2, true);
	}

}
