/*
 * Request entity writing a byte type under tag 0 and a long group id under tag 1, both zero by
 * default; readFrom is empty.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PonyDaHostReq extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mType, 0);
		outputStream.write(mGroupId, 1);
	}
	
	public PonyDaHostReq() {
		mType = 0;
		mGroupId = 0;
	}

	public byte mType;
	
	public long mGroupId;
}
