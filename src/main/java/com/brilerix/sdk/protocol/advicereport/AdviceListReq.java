/*
 * A request carrying one timestamp, set through setTimeStamp and written at tag 0; it goes out as
 * 0 if never set, and readFrom reads nothing.
 */
package com.brilerix.sdk.protocol.advicereport;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class AdviceListReq extends EntityBase {
    private long mTimeStamp = 0;
    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }
    public AdviceListReq() {
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mTimeStamp, 0);
    }

    @Override
    public void readFrom(SafInputStream is) {
    }
}
