/*
 * Response decoded in tag order: return code at 0, group id at 1, an array of SimpleUserInfo at 2
 * and host id at 3; writeTo writes nothing.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class JoinPonyDaResp extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		mReturnCode = inputStream.read(mReturnCode, 0, false);
		mGroupId = inputStream.read(mGroupId, 1, false);
		mSimpleUserArr = inputStream.readArray(mSimpleUserArr, 2, false);
		mHostId = inputStream.read(mHostId, 3, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		
	}
	
	public JoinPonyDaResp() {
		mReturnCode = "";
		mGroupId = 0;
		mHostId = 0;
		// A one-element array holding a fresh SimpleUserInfo is what readArray receives for tag 2,
		// and the array it returns replaces this one.
		mSimpleUserArr = new SimpleUserInfo[1];
		mSimpleUserArr[0] = new SimpleUserInfo();
	}

	public String mReturnCode;
	
	public long mGroupId;
	
	public SimpleUserInfo[] mSimpleUserArr;
	
	public int mHostId;
}
