/*
 * Builds a version 2 login request that adds device type, device identifier and app version to
 * account, password and login type. The no-argument constructor sets the strings to empty and both
 * bytes to 0. There are no setters, so the public fields are assigned directly before writeTo
 * encodes all six under tags 0 to 5; readFrom does nothing. The login constants 1 to 7 match
 * LoginReq's. The device constants reuse 1 to 4, so a byte of 1 means DADA_ID in mLoginType but
 * ANDROID in mDeviceType.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 用户登录V2请求数据结构
 */
public class LoginV2Req extends EntityBase implements Cloneable {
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
	 * 设备类型：Android系统 
	 */
	public static final byte ANDROID = (byte)(1);
	
	/**
	 * 设备类型：iOS系统
	 */
	public static final byte IOS = (byte)(2);
	
	/**
	 * 设备类型：WP系统 
	 */
	public static final byte WP = (byte)(3);
	
	/**
	 * 设备类型：其他系统 
	 */
	public static final byte OTHER = (byte)(4);
	
	/**
	 * 帐号名
	 */
	public String mAccount;
	
	/**
	 * 密码
	 */
	public String mPassword;
	
	/**
	 * 登录类型
	 */
	public byte mLoginType;
	
	/**
	 * 设备类型，如Android系统，iOS系统，WP系统
	 */
	public byte mDeviceType;
	
	/**
	 * 手机识别码
	 */
	public String mImei;
	
	/**
	 * 用户的应用版本号
	 */
	public String mVersion;
	
	public LoginV2Req() {
		mAccount = "";
		mPassword = "";
		mLoginType = 0;
		mDeviceType = 0;
		mImei = "";
		mVersion = "";
	}
	
	public void writeTo(SafOutputStream so) {
		// Each public field is written as it stands, so a null assigned from outside reaches write
		// as null.
		so.write(mAccount, 0);
		so.write(mPassword, 1);
		so.write(mLoginType, 2);
		so.write(mDeviceType, 3);
		so.write(mImei, 4);
		so.write(mVersion, 5);
	}
	
	public void readFrom(SafInputStream si) {
	}
}
