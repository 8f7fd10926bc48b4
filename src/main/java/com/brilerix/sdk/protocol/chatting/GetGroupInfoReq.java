/*
 * Asks for one group's basic information by group number, written as an int at tag 0; readFrom
 * reads nothing.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 获取群的基本信息请求
 */
public class GetGroupInfoReq extends EntityBase {
    public int groupNum;

    public int getgroupNum() {
        return groupNum;
    }

    public void setgroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    /**
     * The constructor goes through setgroupNum rather than assigning the field directly.
     */
    public GetGroupInfoReq(int groupNum) {
        this.setgroupNum(groupNum);
    }

    @Override
    public void writeTo(SafOutputStream os) {

        os.write(groupNum, 0);
    }

    @Override
    public void readFrom(SafInputStream is) {
    }

}
