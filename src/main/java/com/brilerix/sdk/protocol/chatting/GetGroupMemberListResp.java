/*
 * A member list reply: a count at tag 0 and a SimpleUserInfo array at tag 1.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetGroupMemberListResp extends EntityBase {
    public int amount;
    public SimpleUserInfo[] memberList;
    
    public GetGroupMemberListResp() {
        amount = 0;
        // The one-element array gives readArray a non-null value to start from, and readFrom
        // replaces it with the cast result.
        memberList = new SimpleUserInfo[1];
        memberList[0]= new SimpleUserInfo();
    }
    public GetGroupMemberListResp(int amount, SimpleUserInfo[] memberList) {
        this.amount = amount;
        this.memberList = memberList;
    }
    @Override
    public void writeTo(SafOutputStream os) {
        os.write(amount, 0);
        os.write(memberList, 1);
    }

    @Override
    public void readFrom(SafInputStream is) {
        // amount and the array length are separate values, and nothing here keeps them equal.
        amount = is.read(amount, 0, false);
        memberList = (SimpleUserInfo[]) is
                .readArray(memberList, 1, false);
    }


}
