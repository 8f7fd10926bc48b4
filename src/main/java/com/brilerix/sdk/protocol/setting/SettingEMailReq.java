package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

//设置邮箱
public class SettingEMailReq extends EntityBase
{
	/**
	 * With the no-argument constructor, both fields stay null, unlike SettingBrileRixIdReq, which
	 * starts them empty.
	 */
	public String mEmail;
	public String mRemarks;

	public SettingEMailReq()
	{

	}

	public SettingEMailReq(String email, String remarks)
	{
		mEmail = email;
		mRemarks = remarks;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mEmail, 0);
		os.write(mRemarks, 1);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mEmail = is.read(mEmail, 0, false);
		mRemarks = is.read(mRemarks, 1, false);
	}
}
