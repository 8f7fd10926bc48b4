/*
 * A dismiss request holding one group id, written and read as an int at tag 0; its only
 * constructor requires that id.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 解散群组
 */
public class DismissGroupReq extends EntityBase {
    public int mGroupId;

    public DismissGroupReq(int groupId) {
        mGroupId = groupId;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mGroupId, 0);
    }

    @Override
    public void readFrom(SafInputStream is) {
        mGroupId = is.read(mGroupId, 0, false);
    }

}
