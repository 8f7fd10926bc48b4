package com.brilerix.sdk.protocol.chatting;

/**
 * 群成员管理操作
 */
public class GroupAction {
    /**
     * 新增成员
     */
    public   int ADD_MEMBER_ACTION = 1;

    /**
     * 删除成员
     */
    public   int DELETE_MEMBER_ACTION = 2;

    /**
     * 清除组员(把成员从群组内踢走)
     */
    public   int CLEAR_MEMBER_ACTION = 3;
}
