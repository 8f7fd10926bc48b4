/*
 * A request for the group list of one group type, written as an int at tag 0.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 获取群列表请求
 */
public class GetGroupChatListReq extends EntityBase {
    public int mGroupType;

    public int getmGroupType() {
        return mGroupType;
    }

    public void setmGroupType(int mGroupType) {
        this.mGroupType = mGroupType;
    }

    /**
     * Both the constructor and readFrom store the type through setmGroupType, so any logic added
     * to that setter applies on either path.
     */
    public GetGroupChatListReq(int mGroupType) {
        this.setmGroupType(mGroupType);
    }

    @Override
    public void writeTo(SafOutputStream os) {

        os.write(mGroupType, 0);
    }

    @Override
    public void readFrom(SafInputStream is) {
        this.setmGroupType(is.read(mGroupType, 0, false));
    }

}
