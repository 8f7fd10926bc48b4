/*
 * Pairs a count at tag 0 with an array of CreateGroupInfo at tag 1. writeTo writes the whole array
 * in one call, and readFrom reads it back with readArray.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 创建群组--选择分类回复（创建群组的一些描述信息）
 */
public class CreateGroupStep1Resp extends EntityBase {
    /**
     * 结构体个数
     */
    public int mCount;

    /**
     * 群组信息
     */
    public CreateGroupInfo[] mCreateGroupArr;
    
    public CreateGroupStep1Resp() {
        mCount = 0;
        // A one-element array holding an empty CreateGroupInfo gives readArray a non-null value of
        // the element type.
        mCreateGroupArr = new CreateGroupInfo[1];
        mCreateGroupArr[0] =new CreateGroupInfo();
    }
    
    public CreateGroupStep1Resp(int count, CreateGroupInfo[] groupTypeArr) {
        mCount = count;
        mCreateGroupArr = groupTypeArr;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mCount, 0);
        os.write(mCreateGroupArr, 1);
    }

    @Override
    public void readFrom(SafInputStream is) {
        // mCount is read as its own tag, and nothing here checks it against the array length.
        mCount = is.read(mCount, 0, false);
        mCreateGroupArr = (CreateGroupInfo[]) is.readArray(
                mCreateGroupArr, 1, false);
    }

}
