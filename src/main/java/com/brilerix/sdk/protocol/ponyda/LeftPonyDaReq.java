/*
 * Request entity that writes one long group id under tag 0. It has no no-argument constructor, so
 * the id must be given when it is built.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class LeftPonyDaReq extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mPonyDaGroupId, 0);
	}
	
	public LeftPonyDaReq(long groupId) {
		mPonyDaGroupId = groupId;
	}

	public long mPonyDaGroupId;
}
