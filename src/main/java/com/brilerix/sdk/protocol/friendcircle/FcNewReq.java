/*
 * Holds the highest friend-circle content id the caller has. setMacContentId stores it, readFrom
 * reloads it from position 0, and it defaults to 0.
 */
package com.brilerix.sdk.protocol.friendcircle;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class FcNewReq extends EntityBase {
    private long mMaxContentId = 0;
    
    public void setMacContentId(long maxId) {
        mMaxContentId = maxId;
    }
    
    public void writeTo(SafOutputStream os) {
    }

    public void readFrom(SafInputStream is) {
        mMaxContentId = is.read(mMaxContentId, 0, false);
    }

}
