/*
 * Id and timestamp entity with the same layout as CommonTaskNoticeResp, Id at tag 0 and Timestamp
 * at tag 1, written and read symmetrically with the same field types.
 */
package com.brilerix.sdk.protocol.notice;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class TaskCommondNoticeResp extends EntityBase {

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(Id, 0);
		outputStream.write(Timestamp, 1);
	}
	
	@Override
	public void readFrom(SafInputStream inputStream) {
		Id = inputStream.read(Id, 0, false);
		Timestamp = inputStream.read(Timestamp, 1, false);
	}
	
	public TaskCommondNoticeResp(){}
	
	public TaskCommondNoticeResp(String id, long timeStamp) {
		Id = id;
		Timestamp = timeStamp;
	}
	
	public String Id;
	
	public long Timestamp;
}
