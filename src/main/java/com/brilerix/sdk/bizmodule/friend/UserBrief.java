/*
 * Carries one user's summary: id, nickname, head image URL, sex and a type byte, defaulting to 0
 * and empty strings. FriendManager builds these from relationship-list entries, setting type 0 for
 * blacklist entries, and its lists match entries by getUserId.
 */
package com.brilerix.sdk.bizmodule.friend;

public class UserBrief {
	/** 类型 */
    private byte mType = 0;

	/** 用户id */
    private long mUserId = 0;
	
	/** 昵称 */
	private String mNickName = "";
	
	/** 头像 */
	private String mHeadImgUrl = "";
	
	/** 性别 */
	private byte mSex = 0;
	
	public void setType(byte type) {
		mType = type;
	}
	
	public void setUserId(long userId) {
		mUserId = userId;
	}
	public void setNickName(String nickName) {
		mNickName = nickName;
	}
	public void setHeadImgUrl(String headImgUrl) {
		mHeadImgUrl = headImgUrl;
	}
	public void setSex(byte sex) {
		mSex = sex;
	}
	public byte getType() {
		return mType;
	}
	
	public long getUserId() {
		return mUserId;
	}
	
	public String getNickName() {
		return mNickName;
	}
	
	public String getHeadImgUrl() {
		return mHeadImgUrl;
	}
	
	public byte getSex() {
		return mSex;
	}
	
}
