/*
 * Id and timestamp pair that is both encoded and decoded: writeTo emits Id under tag 0 and
 * Timestamp under tag 1, and readFrom reads the same tags back into the same fields.
 */
package com.brilerix.sdk.protocol.notice;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonTaskNoticeResp extends EntityBase {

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
	
	public CommonTaskNoticeResp(){}
	
	public CommonTaskNoticeResp(String id, long timeStamp) {
		Id = id;
		Timestamp = timeStamp;
	}
	
	public String Id;
	
	public long Timestamp;
}
