/*
 * Same layout as AdviceListResp: a count at tag 0 and an AdviceEntity array at tag 1, both read
 * with true as the third argument.
 */
package com.brilerix.sdk.protocol.advicereport;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class AdviceReplyListResp extends EntityBase {
    public int mAmount = 0;
    public AdviceEntity[] advice;
    public AdviceReplyListResp() {
        mAmount = 0;
        // The one-element array means readArray receives a non-null AdviceEntity[] on the first
        // read.
        advice = new AdviceEntity[1];
        advice[0] = new AdviceEntity();
    }
    @Override
    public void writeTo(SafOutputStream os) {
    }
    @Override
    public void readFrom(SafInputStream is) {
        mAmount = is.read(mAmount, 0, true);
        advice = (AdviceEntity[])is.readArray(advice, 1, true);
    }
}
