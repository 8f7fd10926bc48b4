/*
 * Decodes a task notice: an int type at tag 0, a long timestamp at tag 1 and a string header at
 * tag 2, all read with the last argument true.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonTaskNoticeReq extends EntityBase {

	public CommonTaskNoticeReq() {
	}

	/**
	 * Lets a notice be built in memory with the same three values readFrom would fill.
	 */
	public CommonTaskNoticeReq(int type, long time, String header) {
		mTaskType = type;
		mTimestamp = time;
		mTaskHeader = header;
	}

	public int mTaskType;
	public long mTimestamp;
	public String mTaskHeader;

	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
	public void readFrom(SafInputStream is) {
		mTaskType = is.read(mTaskType, 0, true);
		mTimestamp = is.read(mTimestamp, 1, true);
		mTaskHeader = is.read(mTaskHeader, 2, true);
	}

}
