/*
 * Bundles account, account type, current password and new password as tags 0 to 3 for a password
 * change; writeTo and readFrom list them in the same tag order.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 修改密码
 */
public class EditPasswordReq extends EntityBase
{
	public String mAccount = "";			//账号
	public int    mAccountType = 0;			//账号类型
	public String mCurrPassword = "";		//当前密码
	public String mNewPassword = "";		//新密码

	public EditPasswordReq()
	{

	}

	/**
	 * Arguments map in order to tags 0 to 3; the two password parameters are both plain strings,
	 * so passing them swapped compiles and sends the new password as the current one.
	 */
	public EditPasswordReq(String account, int accountType, String currPassword, String newPassword)
	{
		mAccount = account;
		mAccountType = accountType;
		mCurrPassword = currPassword;
		mNewPassword = newPassword;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mAccount, 0);
		os.write(mAccountType, 1);
		os.write(mCurrPassword, 2);
		os.write(mNewPassword, 3);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mAccount = is.read(mAccount, 0, false);
		mAccountType = is.read(mAccountType, 1, false);
		mCurrPassword = is.read(mCurrPassword, 2, false);
		mNewPassword = is.read(mNewPassword, 3, false);
	}
}
