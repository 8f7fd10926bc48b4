/*
 * Builds a login request from a login type, an account and a password. writeTo encodes account,
 * password and type under tags 0, 1 and 2, and readFrom leaves the object unchanged. The seven
 * byte constants name login types 1 to 7. Equality compares only account and password, and clone
 * makes a shallow copy.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 用户登录请求数据结构
 */
public class LoginReq extends EntityBase implements Cloneable {
	/**
	 * 用户名密码登录
	 */
	public static final byte DADA_ID = (byte)(1);
	
	/**
	 * 邮箱登录
	 */
	public static final byte EMAIL = (byte)(2);
	
	/**
	 * 手机号码登录
	 */
	public static final byte PHONE_NUM = (byte)(3);
	
	/**
	 * 微信登录
	 */
	public static final byte WEIXIN = (byte)(4);
	
	/**
	 * 新浪微博登录
	 */
	public static final byte SINA_WEIBO = (byte)(5);
	
	/**
	 * QQ登录
	 */
	public static final byte QQ = (byte)(6);
	
	/**
	 * 支付宝登录
	 */
	public static final byte ALIPAY = (byte)(7);
	
	/**
	 * 帐号名
	 */
	private String mAccount = "";
	
	/**
	 * 密码
	 */
	private String mPassword = "";
	
	/**
	 * 登录类型
	 */
	private byte mType = 0;
	
	public LoginReq(byte type, String account, String password) {
		mType = type;
		mAccount = account;
		mPassword = password;
	}
	
	/**
	 * 获取帐号
	 */
	public String getAccount()
	{
		return mAccount;
	}
	
	/**
	 * 设置帐号
	 * @param account 帐号
	 */
	public void setAccount(String account)
	{
		mAccount = account;
	}
	
	/**
	 * 设置登录类型
	 * @param type 登录类型
	 */
	public void setLoginType(byte type)
	{
		mType = type;
	}
	
	/**
	 * 获取登录类型
	 */
	public byte getLoginType()
	{
		return mType;
	}
	
	public String getPassword()
	{
		return mPassword;
	}
	
	public void setPassword(String password)
	{
		mPassword = password;
	}
	
	@Override
	public boolean equals(Object t) {
		// Type is not compared, so a type 1 request and a type 3 request with the same account and
		// password are equal; a null field matches only another null.
		if(t instanceof LoginReq) {
			LoginReq T = (LoginReq)t;
			return (mAccount == null ? T.mAccount == null : mAccount.equals(T.mAccount))
					&& (mPassword == null ? T.mPassword == null : mPassword.equals(T.mPassword));
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, because equal requests then share the same
		// hash.
		return 0;
	}
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			// The class implements Cloneable, so the copy takes each field as it stands and shares
			// the strings. If super.clone threw, the assert would fire only with assertions
			// enabled, and null would be returned otherwise.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}
	
	public void writeTo(SafOutputStream so) {
		so.write(mAccount, 0);
		so.write(mPassword, 1);
		so.write(mType, 2);
	}
	
	public void readFrom(SafInputStream si) {
	}
}
