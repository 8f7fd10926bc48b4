/*
 * Request entity that is only encoded: writeTo sends the group id as a long under tag 0, readFrom
 * is empty, and the id defaults to 0.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GettingGroupInfoExtReq extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mGroupId, 0);
	}
	public GettingGroupInfoExtReq() {
		mGroupId = 0;
	}
	
	public long mGroupId;
}
