/*
 * Private chat request pairing a one-byte action code with a target user ID, written and read as
 * tags 0 and 1.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PrivateChatReq extends EntityBase {
	public byte mActionType;
	public long mUserId;
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mActionType, 0);
		os.write(mUserId, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {
		mActionType =  is.read(mActionType,0,false);
		mUserId =  is.read(mUserId,1,false);
	}	
}
