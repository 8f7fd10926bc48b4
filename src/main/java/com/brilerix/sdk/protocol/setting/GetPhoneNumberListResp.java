/*
 * Receives the saved phone numbers reply as a count at tag 0 and a SetPhoneNumberReq array at tag
 * 1, read the same way as GetConstantlyAddressResp; writeTo sends nothing.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 查询常用电话返回
 */
public class GetPhoneNumberListResp extends EntityBase
{
	public int mCount = 0;
	public SetPhoneNumberReq[] mSetPhoneNumberArray;

	public GetPhoneNumberListResp()
	{
		// The seeded element is passed to readArray, whose returned array replaces it; mCount is
		// not checked against its length.
		mSetPhoneNumberArray = new SetPhoneNumberReq[1];
		mSetPhoneNumberArray[0] = new SetPhoneNumberReq();
	}

	@Override
	public void writeTo(SafOutputStream os)
	{

	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mCount = is.read(mCount, 0, false);
		mSetPhoneNumberArray = is.readArray(mSetPhoneNumberArray, 1, false);
	}
}
