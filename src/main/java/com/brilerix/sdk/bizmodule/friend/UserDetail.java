/*
 * Groups a user's fuller profile fields with an optional UserBrief through plain setters and
 * getters. No field is initialised, so the strings and mBrief start null and mUserId starts at 0.
 * The phone number is set through the method named mPhoneNum and read with getPhoneNum;
 * setVoiceTag and getVoiceTag use the mVoiceTagUrl field.
 */
package com.brilerix.sdk.bizmodule.friend;

public class UserDetail {
	//用户Id
	private long mUserId; 
	//手机号
	private String mPhoneNum;
	private String mBrileRixId;
	//个性签名
	private String mSignture;
	//所在地址
	private String mAddress;
	/** 语音资料的下载地址 */
    private String mVoiceTagUrl;
	//用户简要信息
	private UserBrief mBrief;

	public void setUserId(long userId) {
		mUserId = userId;
	}
	
	public void mPhoneNum(String phoneNum) {
		mPhoneNum = phoneNum;
	}
	
	public void setBrileRixId(String brileRixId) {
		mBrileRixId = brileRixId;
	}
	
	public void setSignture(String signture) {
		mSignture = signture;
	}
	
	public void setAddress(String address) {
		mAddress = address;
	}
	public void setVoiceTag(String voiceTag) {
		mVoiceTagUrl = voiceTag;
	}
	
	public void setBrief(UserBrief brief) {
		mBrief = brief;
	}
	
	public long getUserId() {
		return mUserId;
	}
	
	public String getPhoneNum() {
		return mPhoneNum;
	}
	
	public String getBrileRixId() {
		return mBrileRixId;
	}
	
	public String getSignture() {
		return mSignture;
	}
	
	public String getAddress() {
		return mAddress;
	}
	
	public String getVoiceTag() {
		return mVoiceTagUrl;
	}
	
	public UserBrief getBrief() {
		return mBrief;
	}
	
}
