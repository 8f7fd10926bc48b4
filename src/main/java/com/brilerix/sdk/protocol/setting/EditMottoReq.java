/*
 * Sends a motto string under tag 0; only writeTo carries data, and readFrom leaves mMotto as it
 * is.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 编辑座右铭请求
 */
public class EditMottoReq extends EntityBase
{
	/**
	 * Stays null when the no-argument constructor is used.
	 */
	public String mMotto;

	public EditMottoReq()
	{

	}

	public EditMottoReq(String mottoValue)
	{
		mMotto = mottoValue;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mMotto, 0);
	}

	@Override
	public void readFrom(SafInputStream is)
	{

	}
}
