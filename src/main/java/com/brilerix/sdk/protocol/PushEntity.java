/*
 * Read-only inbound push message. readFrom fills the id, timestamp, command, offline flag and raw
 * body from tags 0 to 4, the getters expose them, and writeTo emits nothing.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PushEntity extends EntityBase {
	private long mMsgId = 0;
	private long mTimestamp = 0;
	private short mMsgCmd = 0;
	private byte mOffline = 0;
	/**
	 * The body stays null until readFrom runs, so getMsgBody returns null before that.
	 */
	private byte[] mMsgBody = null;
	
	public PushEntity() {
		
	}
	
	public long getMsgId() {
		return mMsgId;
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}
	
	public byte getOfflineFlag() {
		return mOffline;
	}
	
	public short getMsgCmd() {
		return mMsgCmd;
	}
	
	public byte[] getMsgBody( ) {
		return mMsgBody;
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
		
	}

	@Override
	public void readFrom(SafInputStream is) {
		mMsgId = is.read(mMsgId, 0, false);
		mTimestamp = is.read(mTimestamp, 1, false);
		mMsgCmd = is.read(mMsgCmd, 2, false);
		mOffline = is.read(mOffline, 3, false);
		mMsgBody = is.read(mMsgBody, 4, false);
	}
	
	
}
