/*
 * Decodes a count at tag 0 and an AdviceEntity array at tag 1, both read with true as the third
 * argument.
 */
package com.brilerix.sdk.protocol.advicereport;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class AdviceListResp extends EntityBase {
    public int mAmount = 0;
    public AdviceEntity[] adviceArray;

    public AdviceListResp() {
        mAmount = 0;
        // This gives readArray a non-null array holding one AdviceEntity; readFrom replaces it
        // with the cast result.
        adviceArray = new AdviceEntity[1];
        adviceArray[0] = new AdviceEntity();
    }

    @Override
    public void writeTo(SafOutputStream os) {
    }

    @Override
    public void readFrom(SafInputStream is) {
        mAmount = is.read(mAmount, 0, true);
        adviceArray = (AdviceEntity[]) is.readArray(adviceArray, 1, true);
    }
}
