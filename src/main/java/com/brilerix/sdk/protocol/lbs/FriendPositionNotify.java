/*
 * Receives a friend's position. readFrom fills the user id, longitude and latitude from positions
 * 0, 1 and 2, and the getters return them.
 */
package com.brilerix.sdk.protocol.lbs;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class FriendPositionNotify extends EntityBase {
    private int mUserId = 0;         /* 好友用户ID */
    private double mLongitude = 0.0; /* 好友所在位置的经度 */
    private double mLatitude = 0.0;  /* 好友所在位置的纬度 */
    
    public int getUserId() {
        return mUserId;
    }
    
    public double getLongitude() {
        return mLongitude;
    }
    
    public double getLatitude() {
        return mLatitude;
    }
    
    public void writeTo(SafOutputStream os) {
    }

    /**
     * All three values stay 0 until this runs, so a notify that is never read reports user 0 at
     * 0.0, 0.0.
     */
    public void readFrom(SafInputStream is) {
        mUserId = is.read(mUserId, 0, false);
        mLongitude = is.read(mLongitude, 1, false);
        mLatitude = is.read(mLatitude, 2, false);
    }

}
