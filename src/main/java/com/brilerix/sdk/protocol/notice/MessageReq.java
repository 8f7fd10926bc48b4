/*
 * Outgoing request entity: writeTo sends the message id under tag 0 and the timestamp under tag 1,
 * while readFrom leaves both fields unchanged.
 */
package com.brilerix.sdk.protocol.notice;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class MessageReq extends EntityBase {
	
	public MessageReq() {
		mMsgId = "";
		mTimestamp = 0;
	}

	@Override
	public void readFrom(SafInputStream inputStream) {
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mMsgId, 0);
		outputStream.write(mTimestamp, 1);
	}

	public String mMsgId;
	
	public long mTimestamp;
}
