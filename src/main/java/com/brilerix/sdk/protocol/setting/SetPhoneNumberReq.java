/*
 * Describes one saved phone entry, with index, name, number and remarks as tags 0 to 3 in both
 * writeTo and readFrom; GetPhoneNumberListResp reads arrays of it.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 设置常用电话请求
 */
public class SetPhoneNumberReq extends EntityBase
{
	/**
	 * Unlike the string fields, mIndex has no initializer and starts at Java's default of 0.
	 */
	public int mIndex;
	public String mName = "";
	public String mPhoneNumber = "";
	public String mRemarks = "";		//备注信息

	public SetPhoneNumberReq()
	{

	}

	public SetPhoneNumberReq(int index, String name, String phoneNumber, String remarks)
	{
		mIndex = index;
		mName = name;
		mPhoneNumber  = phoneNumber;
		mRemarks = remarks;
	}
	
	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mIndex, 0);
		os.write(mName, 1);
		os.write(mPhoneNumber, 2);
		os.write(mRemarks, 3);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mIndex = is.read(mIndex, 0, false);
		mName = is.read(mName, 1, false);
		mPhoneNumber = is.read(mPhoneNumber, 2, false);
		mRemarks = is.read(mRemarks, 3, false);
	}
}
