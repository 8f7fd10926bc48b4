/*
 * Gathers the byte and int codes the friend module sends and checks. They cover private-chat
 * switches, relationship actions, where a contact came from, gender, relationship categories, list
 * query types, add-friend results and popup dialog types. Values overlap across groups (0 is
 * CLOSE_PRIVATE_CHAT, MAN and BLACKLIST), so a code only means something together with the field
 * it is placed in.
 */
package com.brilerix.sdk.bizmodule.friend;

public class FriendConstant {

    public static final byte CLOSE_PRIVATE_CHAT = 0; //关闭私聊
    public static final byte OPEN_PRIVATE_CHAT = 1;  //开启私聊

    /**
     * These go in the action byte of FriendOperateReq, and FriendAPI and FriendEventHandler pick
     * one per method.
     */
    public static final byte ADD_FRIEND = 1;       //添加好友
    public static final byte DEL_FRIEND = 2;       //删除好友
    public static final byte PUT_FRIEND_BLACKLIST = 3; //拉入黑名单
    public static final byte PUT_STRANGER_BLACKLIST = 0xa; //拉入陌生人黑名单
    public static final byte SRANGER_ADD_FRIEND = 6;//陌生人添加好友
    public static final byte DEL_STRANGER = 8;      //删除陌生人
    public static final byte DEL_BLACKLIST = 0xe;      //删除黑名单
    public static final byte BLACKLIST_ADD_FRIEND = 0xc; //从黑名单添加好友
    public static final byte GETTING_FRIEND_DETAILS = 0xf; //获取好友信息详情

    public static final byte MAN = 0;      //男人
    public static final byte WOMAN = 1;    //女人

    /**
     * These go in the from byte of FriendOperateReq. For example, blackListAddFriend sends 8.
     */
    public static final byte FROM_BLACKLIST = 8;    //从黑名单
    public static final byte FROM_STRANGER = 4;     //从陌生人列表
    public static final byte FROM_CONTACTS = 2;     //从通讯录
    public static final byte FROM_SEARCH = 6;       //从搜索引擎
    public static final byte FROM_GROUPCHAT = 1;    //从群组

    public static final byte GROUPMEM = 4;  //群成员
    public static final byte STRANGER = 1;	//陌生人
    public static final byte FRIEND = 2;	//朋友
    public static final byte BLACKLIST = 0;	//陌生人黑名单和朋友黑名单

    /**
     * Passed to GetRelationshipListReq to choose which list is requested.
     */
    public static final byte GET_FRIEND_SHIP = 0x02;//得到朋友发关系信息
    public static final byte GET_STRANGER_SHIP = 0x01;//得到陌生人关系信息
    public static final byte GET_BLACKLIST_SHIP = 0x00;//得到陌生人黑名单和朋友黑名单、

    /*
     * 加好友请求结果
     */
    public static final int ADD_FRIEND_NO_RESPONSE = 0; //未响应
    public static final int ADD_FRIEND_AGREE = 1;       //同意加为好友
    public static final int ADD_FRIEND_IGNORE = 2;      //拒绝加为朋友

    /*
     * 弹出框类型
     */
    public static final int DIALOG_TYPE_NEW_FRIEND = 50;  //有新的好友请求
    public static final int DIALOG_TYPE_PRIVATE_CHAT = 51; //有人想要和你私聊
}
