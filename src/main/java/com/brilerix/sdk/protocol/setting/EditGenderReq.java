/*
 * Wraps a single gender byte as tag 0 for a gender change request, writing and reading it under
 * the same tag.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 编辑性别请求
 */
public class EditGenderReq extends EntityBase
{
	/**
	 * Left at 0 by the no-argument constructor, which per the code comment means undisclosed.
	 */
	public byte mGender;                //新的性别,0是保密，1是男，2是女

	public EditGenderReq()
	{

	}

	public EditGenderReq(byte gender)
	{
		mGender = gender;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mGender, 0);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mGender = is.read(mGender, 0, false);
	}
}
