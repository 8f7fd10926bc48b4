/*
 * A leave-group request carrying one group number as an int at tag 0, set by its only constructor
 * and read back under the same tag.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 退出群聊请求
 */
public class ExitGroupChatReq extends EntityBase {
    public int mGroupNumber;

    public ExitGroupChatReq(int groupNumber) {
        mGroupNumber = groupNumber;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mGroupNumber, 0);
    }

    @Override
    public void readFrom(SafInputStream is) {
        mGroupNumber = is.read(mGroupNumber, 0, false);
    }

}
