/*
 * A request for the replies to one advice: setId and setTimestamp fill the id and timestamp, which
 * are written at tags 0 and 1. If never set, they go out as an empty string and 0.
 */
package com.brilerix.sdk.protocol.advicereport;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class AdviceReplyListReq extends EntityBase {
    private String mId = "";
    private long mTimeStamp = 0;
    public void setId(String id){
        this.mId = id;
    }
    public void setTimestamp(long timestamp){
        this.mTimeStamp = timestamp;
    }
    public AdviceReplyListReq() {
    }
    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mId, 0);
        os.write(mTimeStamp, 1);
    }
    @Override
    public void readFrom(SafInputStream is) {
    }
}
