/*
 * Incoming entity that is only decoded: readFrom reads timestamp, message type and a nested entity
 * from tags 0, 1 and 2, passing true as the third argument where the other entities here pass
 * false.
 */
package com.brilerix.sdk.protocol.notice;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class MessageReqResp extends EntityBase {

	public MessageReqResp() {
		mTimestamp = 0;
		mMsgType = 0;
		// The nested entity starts as null and is handed to read for tag 2, whose result replaces
		// it.
		mMsgEntity = null;
	}

	@Override
	public void readFrom(SafInputStream inputStream) {
		mTimestamp = inputStream.read(mTimestamp, 0, true);
		mMsgType = inputStream.read(mMsgType, 1, true);
		mMsgEntity = inputStream.read(mMsgEntity, 2, true);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
	}

	public long mTimestamp;
	
	public int mMsgType;
	
	public EntityBase mMsgEntity;
}
