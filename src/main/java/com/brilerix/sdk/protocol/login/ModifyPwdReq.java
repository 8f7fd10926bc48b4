/*
 * Sends a password change: the constructor takes the old and new password, and writeTo encodes
 * them as tags 0 and 1. readFrom reads nothing back.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 修改密码请求数据结构
 */
public class ModifyPwdReq extends EntityBase {
	/**
	 * 原密码
	 */
	private String mOldPwd = "";
	
	/**
	 * 新密码
	 */
	private String mNewPwd = "";
	
	public ModifyPwdReq(String oldPwd, String newPwd)
	{
		mOldPwd = oldPwd;
		mNewPwd = newPwd;
	}
	
	@Override
	public void writeTo(SafOutputStream so) {
		so.write(mOldPwd, 0);
		so.write(mNewPwd, 1);
	}
	
	@Override
	public void readFrom(SafInputStream si) {
	}
}
