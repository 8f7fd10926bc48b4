/*
 * Request entity writing group id as a long at tag 0, host id as an int at tag 1 and action as an
 * int at tag 2; readFrom is empty.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class LikeHostReq extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mGroupId, 0);
		outputStream.write(mHostId, 1);
		outputStream.write(mAction, 2);
	}
	
	public LikeHostReq() {
		mGroupId = 0;
		mHostId = 0;
		mAction = 0;
	}

	public long mGroupId;
	
	public int mHostId;
	
	/**
	1表示点赞，3表示取消点赞
	*/
	public int mAction;
	
	/**
	 * Values for mAction: LIKE is 1 and UNLIKE is 3, as the field comment gives, and SMILE adds a
	 * third value, 20.
	 */
	public static final int SMILE = 20;
	
	public static final int LIKE = 1;
	
	public static final int UNLIKE = 3;
}
