/*
 * Request entity whose only field, groupId, is written as a long under tag 0; readFrom is empty
 * and the id starts at 0.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GettingPonyDaGroupInfoReq extends EntityBase {

    public long groupId;
    
    public GettingPonyDaGroupInfoReq() {
        groupId = 0;
    }

    @Override
    public void readFrom(SafInputStream inputStream) {
    }

    @Override
    public void writeTo(SafOutputStream outputStream) {
        outputStream.write(groupId, 0);
    }
}
