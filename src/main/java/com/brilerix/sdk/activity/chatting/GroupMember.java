/*
 * Holds one user's entry in a group member list. It wraps a SimpleUserInfo together with a checked
 * flag for selection, a group number, a membership flag and coordinates. The two copyFrom
 * overloads fill the wrapped user info from either a user-info reply or a detailed account record,
 * writing into the existing object.
 */
package com.brilerix.sdk.activity.chatting;

import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;

public class GroupMember {
	private boolean isCheck = false;
	private int mGroupId = 0;
	private boolean IsMember; // 成员状态-----
	private double longitude; // 经度------------
	private double latitude; // 纬度-------------
	/**
	 * Starts as an empty object so copyFrom can write fields without a null check. After
	 * setUserInfo, copyFrom modifies the caller's instance instead.
	 */
	private SimpleUserInfo mUserInfo = new SimpleUserInfo();
	
	/**
	 * The user id comes from the caller, not from the reply. The head image resource id goes into
	 * mHeadImgUrl, and mHeadImgFile is left as it was.
	 */
	public void copyFrom(final int userId, GetUserInfoResp info) {
		mUserInfo.UserId = userId;
		mUserInfo.NickName = info.mNickName;  //昵称----------
		mUserInfo.DadaId = info.mDaDaId;  //dadaID--------
		mUserInfo.Sex = info.mSex;  //性别-------
		mUserInfo.mHeadImgUrl = info.mHeadImageResId;	
	}
	
	/**
	 * Unlike the other overload, this one also overwrites mHeadImgFile, and it takes the id from
	 * the record itself.
	 */
	public void copyFrom(DetailAccountInfo info) {
		mUserInfo.UserId = info.mUserId;
		mUserInfo.NickName = info.mNickName;
		mUserInfo.DadaId = info.mDaDaId;
		mUserInfo.Sex = info.mSex;
		mUserInfo.mHeadImgUrl = info.mHeadImageUrl;
		mUserInfo.mHeadImgFile = info.mHeadImageFile;
	}
	
	public void setChecked(boolean bCheck) {
		isCheck = bCheck;
	}
	
	public boolean getChecked() {
		return isCheck;
	}
	
	public void setGroupId(int nNumber) {
		mGroupId = nNumber;
	}
	public int getGroupId() {
		return mGroupId;
	}
	
	public void setLongitude(double longitudegunzi) {
		longitude = longitudegunzi;
	}
	
	public double getLongitude(){
		return longitude;
	}
	
	public void setLatitude(double latitudeWei) {
		latitude = latitudeWei;
	}
	
	public double getLatitude(){
		return latitude;
	}
	
	public void setIsMember(boolean isMemberZhuangtai){
		IsMember = isMemberZhuangtai;
	}	
	
	public boolean getIsMember(){
		return IsMember;
	}
	
	public void setUserInfo(SimpleUserInfo info) {
		mUserInfo = info;
	}
	
	public SimpleUserInfo getUserInfo(){
		return mUserInfo;
	}
}
