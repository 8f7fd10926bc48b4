/*
 * A join request with an old group number, a new group number and a password kept in private
 * fields. The fields are reached through getters and setters and serialized at tags 0, 1 and 2.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 进入群聊请求（加入群组）
 */
public class EntryGroupChat extends EntityBase {
    private int GroupNum;
    private int NewGroupNum;
    private String Password;

    /**
     * With this constructor, both numbers are 0 and the password is null until set.
     */
    public EntryGroupChat() {
    }

    public EntryGroupChat(int groupNumber, int newGroupNum, String password) {
        GroupNum = groupNumber;
        NewGroupNum = newGroupNum;
        Password = password;
    }

    /**
     * The old-number accessors read and write the GroupNum field.
     */
    public void setOldGroupNum(int OldGroupNum) {

        this.GroupNum = OldGroupNum;
    }

    public int getOldGroupNum() {

        return GroupNum;
    }

    public void setNewGroupNum(int NewGroupNum) {

        this.NewGroupNum = NewGroupNum;
    }

    public int getNewGroupNum() {

        return NewGroupNum;
    }

    public void setPassword(String Password) {

        this.Password = Password;
    }

    public String getPassword() {

        return Password;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        // Same tag layout as AddGroupReq: the old number at 0, the new number at 1 and the
        // password at 2.
        os.write(GroupNum, 0);
        os.write(NewGroupNum, 1);
        os.write(Password, 2);
    }

    @Override
    public void readFrom(SafInputStream is) {
        GroupNum = is.read(GroupNum, 0, false);
        NewGroupNum = is.read(NewGroupNum, 1, false);
        Password = is.read(Password, 2, false);
    }

}
