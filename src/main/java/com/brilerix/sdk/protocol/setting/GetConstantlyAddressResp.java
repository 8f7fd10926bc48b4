/*
 * Receives the saved places reply as a count at tag 0 and an array of SetConstantlyAddressReq at
 * tag 1; writeTo sends nothing, and mCount is not checked against the array length.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 查询常用地点返回
 */
public class GetConstantlyAddressResp extends EntityBase
{
	public int mCount = 0;
	public SetConstantlyAddressReq[] mConstantAddressArray;

	public GetConstantlyAddressResp()
	{
		// The one-element array is handed to readArray with tag 1, and the array it returns
		// replaces this one.
		mConstantAddressArray = new SetConstantlyAddressReq[1];
		mConstantAddressArray[0] = new SetConstantlyAddressReq();
	}

	@Override
	public void writeTo(SafOutputStream os)
	{

	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mCount = is.read(mCount, 0, false);
		mConstantAddressArray = is.readArray(mConstantAddressArray, 1, false);
	}
}
