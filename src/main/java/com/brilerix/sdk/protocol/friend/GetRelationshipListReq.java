/*
 * Asks for a relationship list by sending one type byte at tag 0, set by the constructor; readFrom
 * reads nothing.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetRelationshipListReq extends EntityBase {

	public GetRelationshipListReq(byte type) {
		mType = type;
	}

	public byte mType = 0;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mType, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
	}

}
