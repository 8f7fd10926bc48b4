/*
 * Response decoded from a return code at tag 0, a user id at tag 1 and a data string at tag 2;
 * writeTo writes nothing.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GettingHostInfoResp extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		mReturnCode = inputStream.read(mReturnCode, 0, false);
		mUserId = inputStream.read(mUserId, 1, false);
		mData = inputStream.read(mData, 2, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
	}
	
	/**
	 * These defaults keep both strings non-null before decoding.
	 */
	public GettingHostInfoResp() {
		mReturnCode = "";
		mUserId = 0;
		mData = "";
	}

	public String mReturnCode;
	
	public int mUserId;
	
	/**
	单独提供成员信息，再做成实体
	*/
	public String mData;
}
