/*
 * Holds a user's profile, login and result fields, moved through SafOutputStream and
 * SafInputStream under tags 0 to 17. readFrom decodes each tagged field and then builds two
 * resource URLs with ServerCacheManager.getResourceUrl2. One URL comes from the head image server
 * id and resource id, the other from the voice tag pair. The two URL fields are not serialized, so
 * they only hold derived values after a readFrom.
 */
package com.brilerix.sdk.protocol.account;

import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetUserInfoResp extends EntityBase {
    public int mProvince;
    public int mCity;
    public byte mSex;
    public int mHeadImageServerId;
    public String mHeadImageResId;
    public int mVoiceTagUrlServerId;
    public String mVoiceTagResId;
    public String mNickName;
    public String mDaDaId;
    public String mPhoneNumber;
    public int mCarBrand;
    public int mCarModel;
    public int mLoginCount;
    public long mLastLoginTime;
    public boolean mResult;
    public String mReason;
    public String mRecommand;
    public String mEmail;

    /**
     * These start as empty strings so they are non-null before any readFrom derives them.
     */
    public String mHeadImgUrl = "";
    public String mVoiceTagUrl = "";

    public void writeTo(SafOutputStream os) {
        os.write(mProvince, 0);
        os.write(mCity, 1);
        os.write(mSex, 2);
        os.write(mHeadImageServerId, 3);
        os.write(mHeadImageResId, 4);
        // mRecommand is written at tag 5, between the head image and voice tag pairs rather than
        // in its field order, and readFrom must read it under the same tag.
        os.write(mRecommand, 5);
        os.write(mVoiceTagUrlServerId, 6);
        os.write(mVoiceTagResId, 7);
        
        os.write(mNickName, 8);
        os.write(mDaDaId, 9);
        os.write(mPhoneNumber, 10);
        os.write(mEmail, 11);
        os.write(mCarBrand, 12);
        os.write(mCarModel, 13);

        os.write(mLoginCount, 14);
        os.write(mLastLoginTime, 15);
        os.write(mResult, 16);
        os.write(mReason, 17);
    }

    public void readFrom(SafInputStream is) {
        mProvince = is.read(mProvince, 0, false);
        mCity = is.read(mCity, 1, false);
        mSex = is.read(mSex, 2, false);
        mHeadImageServerId = is.read(mHeadImageServerId, 3, false);
        mHeadImageResId = is.read(mHeadImageResId, 4, false);
        mRecommand = is.read(mRecommand, 5, false);
        mVoiceTagUrlServerId = is.read(mVoiceTagUrlServerId, 6, false);
        mVoiceTagResId = is.read(mVoiceTagResId, 7, false);
        
        mNickName = is.read(mNickName, 8, false);
        mDaDaId = is.read(mDaDaId, 9, false);
        mPhoneNumber = is.read(mPhoneNumber, 10, false);
        mEmail = is.read(mEmail, 11, false);
        mCarBrand = is.read(mCarBrand, 12, false);
        mCarModel = is.read(mCarModel, 13, false);
        mLoginCount = is.read(mLoginCount, 14, false);
        mLastLoginTime = is.read(mLastLoginTime, 15, false);
        mResult = is.read(mResult, 16, false);
        mReason = is.read(mReason, 17, false);

        // This runs after the id fields are read, because both URLs depend on tags 3, 4, 6 and 7
        // decoded just above.
        mHeadImgUrl = ServerCacheManager.getResourceUrl2(mHeadImageServerId, mHeadImageResId);
        mVoiceTagUrl = ServerCacheManager.getResourceUrl2(mVoiceTagUrlServerId, mVoiceTagResId);
    }
}
