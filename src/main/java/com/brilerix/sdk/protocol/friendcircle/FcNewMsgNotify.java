/*
 * Carries a notice of a new friend-circle post. readFrom takes the content id from position 0, and
 * getContentId returns it (0 until a read).
 */
package com.brilerix.sdk.protocol.friendcircle;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class FcNewMsgNotify extends EntityBase {
    private long mContentId = 0;
    
    public long getContentId() {
        return mContentId;
    }
    public void writeTo(SafOutputStream os) {
    }

    public void readFrom(SafInputStream is) {
        mContentId = is.read(mContentId, 0, false);
    }

}
