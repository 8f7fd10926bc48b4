/*
 * Notice entity that is only decoded: readFrom fills task type, timestamp and header from tags 0,
 * 1 and 2 in that order, and writeTo writes nothing.
 */
package com.brilerix.sdk.protocol.notice;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonTaskNoticeReq extends EntityBase {

	@Override
	public void writeTo(SafOutputStream outputStream) {
	}
	
	@Override
	public void readFrom(SafInputStream inputStream) {
		mTaskType = inputStream.read(mTaskType, 0, false);
		mTimestamp = inputStream.read(mTimestamp, 1, false);
		mTaskHeader = inputStream.read(mTaskHeader, 2, false);
		
	}
	
	public CommonTaskNoticeReq() {}
	
	/**
	 * Builds a notice straight from its three values, without decoding a stream.
	 */
	public CommonTaskNoticeReq(int taskType, long timestamp, String header) {
		mTaskType = taskType;
		mTimestamp = timestamp;
		mTaskHeader = header;
	}
	
    public int mTaskType;
    
    public long mTimestamp;
    
    public String mTaskHeader;
}
