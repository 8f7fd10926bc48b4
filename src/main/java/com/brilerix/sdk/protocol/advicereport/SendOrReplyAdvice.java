/*
 * An outgoing advice message whose public fields are filled by the caller and sent by writeTo;
 * readFrom reads nothing.
 */
package com.brilerix.sdk.protocol.advicereport;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class SendOrReplyAdvice extends EntityBase {
    public String mOriginalId = "";
    public int mActionType = 0;
    public String mId = "";
    public String mMsgText = "";
    public int mVoiceServerId = 0;
    public String mVoiceResId = "";
    public int mImageServerId = 0;
    public String mImageResIs = "";
    public String mUserName = "";
    public double mLongitude = 0;
    public double mLatitude = 0;
    public String mAddress = "";
    public long mTimeStamp = 0;
    public int mContentType = 0;

    public SendOrReplyAdvice() {

    }

    @Override
    public void writeTo(SafOutputStream os) {
        // Tag 0 is the action type, followed by the id, text, voice server id and resource, image
        // server id and resource, user name, longitude, latitude, address and timestamp at tags 1
        // to 11, with the coordinates written as doubles.
        os.write(mActionType, 0);
        os.write(mId, 1);
        os.write(mMsgText, 2);
        os.write(mVoiceServerId, 3);
        os.write(mVoiceResId, 4);
        os.write(mImageServerId, 5);
        os.write(mImageResIs, 6);
        os.write(mUserName, 7);
        os.write(mLongitude, 8);
        os.write(mLatitude, 9);
        os.write(mAddress, 10);
        os.write(mTimeStamp, 11);
    }

    @Override
    public void readFrom(SafInputStream is) {
    }
}
