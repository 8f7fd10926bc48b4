/*
 * Shorter variant of the pushed notice: readFrom decodes action type, sender id and a free-form
 * data string from tags 0 to 2, with no receiver field, and writeTo writes nothing. The data
 * string has only a getter, so it can be filled only by decoding.
 */
package com.brilerix.sdk.protocol.notice;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PushTaskNoticeMsg2 extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		mActionType = inputStream.read(mActionType, 0, false);
		mSenderId = inputStream.read(mSenderId, 1, false);
		mData = inputStream.read(mData, 2, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
	}
	
	public void setActionType(byte actionType) {
		this.mActionType = actionType;
	}
	
	public byte getActionType() {
		return this.mActionType;
	}
	
	public void setSenderId(int senderId) {
		this.mSenderId = senderId;
	}
	
	public int getSenderId() {
		return this.mSenderId;
	}
	
	public String getData() {
		return this.mData;
	}
	
	private byte mActionType = 0;
	
	private int mSenderId = 0;
	
	private String mData = "";
}
