/*
 * Serializes a user id and remark as tags 0 and 1 of a SafOutputStream, and readFrom reads them
 * back under the same tags.
 */
package com.brilerix.sdk.protocol.account;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 获取用户信息请求
 */
public class GetUserInfoReq extends EntityBase {
    public long mUserId;
    public String mRemarks;

    public GetUserInfoReq() {
    }

    public GetUserInfoReq(long userId, String remark) {
        mUserId = userId;
        mRemarks = remark;
    }

    @Override
    public void writeTo(SafOutputStream os) {
        os.write(mUserId, 0);
        os.write(mRemarks, 1);
    }

    @Override
    public void readFrom(SafInputStream is) {
        // Each read passes in the current field value and stores what the stream returns, so these
        // tags must match the ones in writeTo.
        mUserId = is.read(mUserId, 0, false);
        mRemarks = is.read(mRemarks, 1, false);
    }
}
