/*
 * Carries a password-reset request. The constructor sets phone number, new password, verification
 * code and code index, and writeTo encodes them under tags 0 to 3; readFrom reads nothing back.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 找回密码请求数据结构
 */
public class ForgetPwdReq extends EntityBase {
	/**
	 * 电话号码
	 */
	private String mPhoneNum = "";
	
	/**
	 * 新密码
	 */
	private String mNewPwd = "";

	/**
	 * 校验码 
	 */
	private String mValidationCode = "";
	
	/**
	 * 校验码索引
	 */
	private String mCodeIndex = "";
	
	public ForgetPwdReq(String phoneNum, String newPwd, String validationCode, String codeIndex)
	{
		// The constructor replaces the empty-string initializers, so a null argument reaches write
		// as null.
		mPhoneNum = phoneNum;
		mNewPwd = newPwd;
		mValidationCode = validationCode;
		mCodeIndex = codeIndex;
	}
	
	@Override
	public void writeTo(SafOutputStream so) {
		so.write(mPhoneNum, 0);
		so.write(mNewPwd, 1);
		so.write(mValidationCode, 2);
		so.write(mCodeIndex, 3);
	}
	
	@Override
	public void readFrom(SafInputStream si) {
		
	}
}
