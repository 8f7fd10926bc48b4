package com.brilerix.sdk.bizmodule.friend;

/**
 * 好友/群组操作描述。
 */
public class FriendOperateDesc {
    /** 操作的guid */
    public String mGuid = "";

    /** 操作的用户标识 */
    public long mUserId = 0;

    /** 操作 */
    public byte mAction = 0;
}
