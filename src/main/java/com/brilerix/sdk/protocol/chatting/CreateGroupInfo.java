/*
 * Describes one kind of group that can be created: the member limit, how many may be created and
 * the group type, carried as ints at tags 0, 1 and 2.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CreateGroupInfo extends EntityBase {
    /**
     * 群组允许的成员数
     */
    public int mSize;
    /**
     * 每个群创建数量
     */
    public int mAmount;
    /**
     * 群组类型
     */
    public int mGroupType;
    
    
    /**
     * All three stay 0 until readFrom or a direct assignment sets them.
     */
    public CreateGroupInfo() {
        mSize = 0;
        mAmount = 0;
        mGroupType = 0;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mSize,0);
        os.write(mAmount,1);
        os.write(mGroupType,2);
    }

    @Override
    public void readFrom(SafInputStream is) {
        
        mSize = is.read(mSize, 0, false);
        mAmount = is.read(mAmount, 1, false);
        mGroupType = is.read(mGroupType, 2, false);
    }
}
