/*
 * Decodes a count at tag 0 and an array of CommonStringDictionaryReq pairs at tag 1.
 */
package com.brilerix.sdk.protocol.contact;

import com.brilerix.sdk.protocol.common.CommonStringDictionaryReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class ContactMatchResp extends EntityBase {

	private int mCount = 0;

	private CommonStringDictionaryReq mMatchList[];

	public ContactMatchResp() {
		mCount = 0;
		// Seeds a one-element array holding a blank pair; readFrom passes this array to readArray
		// and stores the array it returns.
		mMatchList = new CommonStringDictionaryReq[1];
		mMatchList[0] = new CommonStringDictionaryReq();
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the live array, which holds the single blank pair until readFrom runs.
	 */
	public CommonStringDictionaryReq[] getMatchList() {
		return mMatchList;
	}

	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
	public void readFrom(SafInputStream is) {
		mCount = is.read(mCount, 0, true);
		mMatchList = is.readArray(mMatchList, 1, true);
	}

}
