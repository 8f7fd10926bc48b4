/*
 * Receives the version 2 login reply. readFrom fills nickname, avatar URL and group id from tags 0
 * to 2 with false as the read flag, passing the constructor's empty strings and 0 as the current
 * values; writeTo writes nothing.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 用户登录V2响应数据结构
 */
public class LoginV2Resp extends EntityBase implements Cloneable {
	/**
	 * 昵称
	 */
	public String mNickName;
	
	/**
	 * 头像Url
	 */
	public String mHeadImgUrl;
	
	/**
	 * 用户组
	 */
	public int mGroupId;
	
	public LoginV2Resp() {
		mNickName = "";
		mHeadImgUrl = "";
		mGroupId = 0;
	}
	
	public void writeTo(SafOutputStream so) {
	}
	
	public void readFrom(SafInputStream si) {
		mNickName = si.read(mNickName, 0, false);
		mHeadImgUrl = si.read(mHeadImgUrl, 1, false);
		mGroupId = si.read(mGroupId, 2, false);
	}
}
