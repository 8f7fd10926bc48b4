/*
 * Response decoded from a return code at tag 0, a long action tick count at tag 1 and an int score
 * at tag 2; writeTo is empty and every field starts empty or zero.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class LikeHostResp extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		mReturnCode = inputStream.read(mReturnCode, 0, false);
		mActionTicks = inputStream.read(mActionTicks, 1, false);
		mScore = inputStream.read(mScore, 2, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		
	}
	
	public LikeHostResp() {
		mReturnCode = "";
		mActionTicks = 0;
		mScore = 0;
	}

	public String mReturnCode;
	
	public long mActionTicks;
	
	public int mScore;
}
