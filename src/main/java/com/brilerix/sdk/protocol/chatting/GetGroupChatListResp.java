/*
 * A group list reply: the count at tag 0 and a GroupInfo array at tag 1, both written by writeTo
 * and read by readFrom.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetGroupChatListResp extends EntityBase {
    /**
     * 群组的数量
     */
    public int amount;
    /**
     * 群组信息
     */
    public GroupInfo[] groupList;
    
    public GetGroupChatListResp() {
        amount = 0;
        // This starts with one empty GroupInfo so readArray receives a non-null typed array; the
        // two-argument constructor keeps the caller's array as given.
        groupList = new GroupInfo[1];
        groupList[0]=new GroupInfo();
    }
    public GetGroupChatListResp(int amount, GroupInfo[] groupList) {
        this.amount = amount;
        this.groupList = groupList;
    }
    @Override
    public void writeTo(SafOutputStream os) {
        os.write(amount, 0);
        os.write(groupList, 1);
    }

    @Override
    public void readFrom(SafInputStream is) {
        amount = is.read(amount, 0, false);
        groupList = (GroupInfo[]) is.readArray(groupList, 1, false);
    }

}
