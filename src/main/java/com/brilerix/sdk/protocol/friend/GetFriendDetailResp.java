/*
 * Decodes a user profile from tags 0 to 10: id, mBrileRixId, nickname, sex byte, signature, and
 * province and city codes. Then come a server id and resource id pair for the head image and
 * another pair for the voice tag. AddFriendMsgReq holds one of these at its tag 1.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetFriendDetailResp extends EntityBase {
	public GetFriendDetailResp() {
	}

	public long mUserId;
	public String mBrileRixId;
	public String mNickName;
	public byte mSex;
	public String mSignture;
	public int mProvince;
	public int mCity;
	/**
	 * Server ids default to 0 and resource ids to the empty string; these are the values held
	 * before readFrom runs.
	 */
	public int mHeadImgSrvId = 0;
	public String mHeadImgResId = "";
	/** 语音标签服务器ID */
	public int mVoiceTagSrvId = 0;
	/** 语音标签资源ID */
	public String mVoiceTagResId = "";

	@Override
	public void writeTo(SafOutputStream os) {

	}

	@Override
	public void readFrom(SafInputStream is) {
		mUserId = is.read(mUserId, 0, false);
		mBrileRixId = is.read(mBrileRixId, 1, false);
		mNickName = is.read(mNickName, 2, false);
		mSex = is.read(mSex, 3, false);
		mSignture = is.read(mSignture, 4, false);
		mProvince = is.read(mProvince, 5, false);
		mCity = is.read(mCity, 6, false);
		// Each read hands in the current value, so for tags 7 to 10 the field defaults are what is
		// passed.
		mHeadImgSrvId = is.read(mHeadImgSrvId, 7,
		                false);
		mHeadImgResId = is.read(mHeadImgResId, 8,
		                false);
		mVoiceTagSrvId = is.read(mVoiceTagSrvId, 9,
				false);
		mVoiceTagResId = is.read(mVoiceTagResId, 10,
				false);
	}
}
