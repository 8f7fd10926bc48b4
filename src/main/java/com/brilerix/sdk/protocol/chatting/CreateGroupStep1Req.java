/*
 * Carries a group type and a remark as tags 0 and 1. The no-arg constructor gives 0 and an empty
 * remark, and the other constructor sets both from its arguments.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 创建群组--选择分类请求
 */
public class CreateGroupStep1Req extends EntityBase {
    /**
     * 群组类型
     */
    public int mGroupType;

    /**
     * 备注
     */
    public String mRemarks;

    public CreateGroupStep1Req() {
        mGroupType = 0;
        mRemarks = "";
    }

    public CreateGroupStep1Req(int groupType, String remark) {
        mGroupType = groupType;
        mRemarks = remark;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mGroupType, 0);
        os.write(mRemarks, 1);
    }

    @Override
    public void readFrom(SafInputStream is) {
        // readFrom mirrors writeTo tag for tag, passing each current value in and keeping the
        // returned one.
        mGroupType = is.read(mGroupType, 0, false);
        mRemarks = is.read(mRemarks, 1, false);
    }

}
