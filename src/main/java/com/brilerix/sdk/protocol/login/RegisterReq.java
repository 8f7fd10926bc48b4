/*
 * Builds a registration request through setters instead of constructor arguments. Account,
 * password, verification code and code index start as empty strings, and writeTo encodes them
 * under tags 0 to 3; readFrom does nothing.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 注册用户请求数据结构
 */
public class RegisterReq extends EntityBase {
	/**
	 * 注册帐号
	 */
	private String mAccount = "";
	
	/**
	 * 密码
	 */
	private String mPassword = "";
	
	/**
	 * 校验码 
	 */
	private String mValidationCode = "";
	
	/**
	 * 校验码索引
	 */
	private String mCodeIndex = "";
	
	public RegisterReq()
	{
	}
	
	/**
	 * 设置帐号
	 * @param account 账号
	 */
	public void setAccount(String account)
	{
		mAccount = account;
	}
	
	/**
	 * 设置密码
	 * @param password 密码
	 */
	public void setPassword(String password)
	{
		mPassword = password;
	}
	
	/**
	 * 设置验证码
	 * @param validationCode 验证码
	 */
	public void setValidationCode(String validationCode)
	{
		mValidationCode = validationCode;
	}
	
	public void setCodeIndex(String code)
	{
		mCodeIndex = code;
	}
	
	@Override
	public void writeTo(SafOutputStream so) {
		// A field whose setter was never called goes out as the empty string from its initializer.
		// For example, a request with only setAccount called carries three empty strings.
		so.write(mAccount, 0);
		so.write(mPassword, 1);
		so.write(mValidationCode, 2);
		so.write(mCodeIndex, 3);
	}
	
	@Override
	public void readFrom(SafInputStream si) {
	}
}
