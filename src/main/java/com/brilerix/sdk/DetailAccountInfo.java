/*
 * A mutable record of the current user's profile whose fields default to 0 or empty strings.
 * copyFrom overwrites it from a GetUserInfoResp and marks it initialized, and clear restores the
 * constructor's values. AccountInformation owns one instance and reads and writes its public
 * fields directly.
 */
package com.brilerix.sdk;

import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;

/**
 * 
 * DetailAccountInfo class. Used to keep detailed information for current user.
 */
public class DetailAccountInfo {
	public DetailAccountInfo() {
		haveInit = false;
		mUserId = 0;
		mDaDaId = "";
		mProvince = 0;
		mCity = 0;
		mSex = 0;
		mHeadImageUrl = "";
		mHeadImageFile = "";
		mRecommand = "";
		mVoiceTagUrl = "";
		mVoiceTagFile = "";
		mNickName = "";
		mPhoneNumber = "";
		mEmail = "";
		mCarBrand = 0;
		mCarModel = 0;
		mLoginCount = 0;
		mLastLoginTime = 0;
		mRelationship = 0;
	}
	
	/**
	 * copies details from a user info response
	 * @param info
	 */
	public void copyFrom(GetUserInfoResp info) {
		// mUserId, mHeadImageFile, mVoiceTagFile and mRelationship are not touched, so locally set
		// ids and file paths survive a refresh. The two URLs are built by ServerCacheManager from
		// server and resource ids rather than copied. A null info throws NullPointerException.
		haveInit = true;
		
		mProvince = info.mProvince;
		mCity = info.mCity;
		mSex = info.mSex;

		mHeadImageUrl = ServerCacheManager.getResourceUrl2(info.mHeadImageServerId, info.mHeadImageResId);
		
		mRecommand = info.mRecommand;
		mVoiceTagUrl = ServerCacheManager.getResourceUrl2(info.mVoiceTagUrlServerId, info.mVoiceTagResId);
		
		mNickName = info.mNickName;
		mDaDaId = info.mDaDaId;
		mCarBrand = info.mCarBrand;
		mCarModel = info.mCarModel;
		
		mPhoneNumber = info.mPhoneNumber;
		mEmail = info.mEmail;
		
		mLoginCount = info.mLoginCount;
		mLastLoginTime = info.mLastLoginTime;
	}
	
	/**
	 * Sets each field to the same value as the constructor does, so a cleared object matches a
	 * freshly built one.
	 */
	public void clear() {
		haveInit = false;
		mUserId = 0;
		mProvince = 0;
		mCity = 0;
		mSex = 0;
		mHeadImageUrl = "";
		mHeadImageFile = "";
		mRecommand = "";
		mVoiceTagUrl = "";
		mVoiceTagFile = "";
		mNickName = "";
		mDaDaId = "";
		mPhoneNumber = "";
		mEmail = "";
		mCarBrand = 0;
		mCarModel = 0;
		mLoginCount = 0;
		mLastLoginTime = 0;
		mRelationship = 0;
	}

    /**
     * Also set from outside, by AccountInformation.setInit and AccountInformation.clearLocalCache.
     */
    public boolean haveInit = false;    // true once details have been copied from a response

    public int mUserId = 0;  // 用户Id
    public String mDaDaId = ""; //dada 号
    public int mProvince = 0; //省份
    public int mCity = 0; //市
    public byte mSex = 0;  //性别
    public String mHeadImageUrl = ""; //头像url
    public String mHeadImageFile = "";
    public String mRecommand = "";          //个性签名
    public String mVoiceTagUrl = "";        //语音标签
    public String mVoiceTagFile = "";
    public String mNickName = "";       // 昵称
    public String mPhoneNumber = "";
    public String mEmail = "";

    public int mCarBrand = 0;           // 品牌
    public int mCarModel = 0;           // 型号

    public int mLoginCount = 0;			// 登陆次数
    public long mLastLoginTime = 0;		// 上次登录时间
    public int mRelationship = 0;
}
