/*
 * Holds one group member's id, name, position, sex, car brand and head image as public fields
 * defaulting to zero or empty strings; mHeadImgBm starts null.
 */
package com.brilerix.sdk.bizmodule.friend;

import android.graphics.Bitmap;

public class GroupMemberInfo {
    /** 用户id */
    public long mUserId = 0;

    /** 昵称 */
    public String mNickName = "";

    /** 位置经度 */
    public double mLongitude = 0d;

    /** 位置纬度 */
    public double mLatitude = 0d;

    /** 性别 */
    public byte mSex = 0;

    /** 车 */
    public String mCarBrand = "";

    /** 头像 */
    public Bitmap mHeadImgBm = null;
    
    public String mHeadImgUrl = "";
    
    public String mHeadImgPath = "";
}
