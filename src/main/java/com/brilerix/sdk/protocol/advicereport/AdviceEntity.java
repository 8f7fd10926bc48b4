/*
 * One feedback record (id, user name, text, voice and image server and resource pairs, timestamp,
 * address and data type) decoded by readFrom from tags 0 to 9; writeTo emits nothing.
 */
package com.brilerix.sdk.protocol.advicereport;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class AdviceEntity extends EntityBase {
    public String mId = "";
    public String mUserName = "";
    public String mMsgText = "";
    public int mVoiceServerId = 0;
    public String mVoiceResId = "";
    public int mImgServerId = 0;
    public String mImgResId = "";
    public long mTimeStamp = 0;
    public String mAddress = "";
    public int mDataType = 0;
    @Override
    public void writeTo(SafOutputStream os) {
    }

    @Override
    public void readFrom(SafInputStream is) {
        mId = is.read(mId, 0, true);
        mUserName = is.read(mUserName, 1, true);
        mMsgText = is.read(mMsgText, 2, true);
        mVoiceServerId = is.read(mVoiceServerId, 3, true);
        mVoiceResId = is.read(mVoiceResId, 4, true);
        mImgServerId = is.read(mImgServerId, 5, true);
        mImgResId = is.read(mImgResId, 6, true);
        mTimeStamp = is.read(mTimeStamp, 7, true);
        // Tags 0 to 7 pass true as the third argument, while the address and data type at tags 8
        // and 9 pass false.
        mAddress = is.read(mAddress, 8, false);
        mDataType = is.read(mDataType, 9, false);
    }
}
