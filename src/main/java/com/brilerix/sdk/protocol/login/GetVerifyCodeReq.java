/*
 * Builds a request for a verification code from an account and one operation byte, with REGISTER
 * (1), FORGET_PASSWORD (3) and BIND_PHONE_NUM (4) as the named choices. writeTo sends the account
 * as tag 0 and the type as tag 1; readFrom reads nothing.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 获取验证码请求数据结构
 */
public class GetVerifyCodeReq extends EntityBase {
	/**
	 * 注册用户
	 */
	public static final byte REGISTER = (byte)(1);
	
	/**
	 * 忘记密码
	 */
	public static final byte FORGET_PASSWORD = (byte)(3);
	
	/**
	 * 绑定手机
	 */
	public static final byte BIND_PHONE_NUM = (byte)(4);
	
	/**
	 * 帐号
	 */
	private String mAccount = "";
	
	/**
	 * 操作类型
	 */
	private byte mType = 0;
	
	public GetVerifyCodeReq(String account, byte type)
	{
		// The type is stored as given; nothing here ties it to the three constants.
		mAccount = account;
		mType = type;
	}
	
	public void setAccount(String account)
	{
		mAccount = account;
	}
	
	public String getAccount()
	{
		return mAccount;
	}
	
	public int getType()
	{
		// The byte widens to int, so 3 comes back as 3.
		return mType;
	}
	
	@Override
	public void writeTo(SafOutputStream so) {
		so.write(mAccount, 0);
		so.write(mType, 1);
	}
	
	@Override
	public void readFrom(SafInputStream si) {
		
	}
}
