/*
 * Request entity carrying only a group id, written as a long under tag 0; readFrom is empty, so
 * nothing is decoded into it.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GettingHostInfoReq extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mGroupId, 0);
	}
	
	public GettingHostInfoReq() {
		mGroupId = 0;
	}

	public long mGroupId;
}
