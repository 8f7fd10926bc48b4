/*
 * A join-group request with an old group number, a new group number and a password, written and
 * read under tags 0, 1 and 2.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 加入群组请求
 */
public class AddGroupReq extends EntityBase {
    public int mGroupNum;
    public String mPassword;
    public int mNewGroupNum;

    /**
     * The numbers start at zero and the password as an empty string, so a blank request has no
     * null fields.
     */
    public AddGroupReq() {
        mGroupNum = 0;
        mNewGroupNum = 0;
        mPassword = "";
    }

    public AddGroupReq(int oldGroupNumber, int newGroupNumber, String password) {
        mGroupNum = oldGroupNumber;
        mNewGroupNum = newGroupNumber;
        mPassword = password;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        // The tag order is old number, new number, password, which differs from the field
        // declaration order; readFrom follows the same tag order.
        os.write(mGroupNum, 0);
        os.write(mNewGroupNum, 1);
        os.write(mPassword, 2);
    }

    @Override
    public void readFrom(SafInputStream is) {
        mGroupNum = is.read(mGroupNum, 0, false);
        mNewGroupNum = is.read(mNewGroupNum, 1, false);
        mPassword = is.read(mPassword, 2, false);
    }
}
