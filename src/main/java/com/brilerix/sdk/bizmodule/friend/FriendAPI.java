/*
 * Wraps friend-related server requests. Each public method builds a protocol request and passes it
 * to the shared NetworkManager as a UDP entity with a global package id, along with the caller's
 * IPackageRespHandler. Every friend, stranger and blacklist change goes through friendOperate,
 * which changes only the action and source bytes taken from FriendConstant and always uses command
 * 0xef03. The other requests use their own command codes: 0x0796 for contact matching, 0xEF01 for
 * the friend list, 0xef04 for answering a friend request and 0xEB01 for user details.
 */
package com.brilerix.sdk.bizmodule.friend;

import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.contact.ContactMatchReq;
import com.brilerix.sdk.protocol.friend.AddFriendResultReq;
import com.brilerix.sdk.protocol.friend.FriendOperateReq;
import com.brilerix.sdk.protocol.friend.GetRelationshipListReq;

public class FriendAPI {

    public FriendAPI() {

    }

    /**
     * This is the common path for every relationship change: the action byte picks the operation
     * and the from byte gives where the target came from. For example, strangerAddFriend sends
     * action 6 (SRANGER_ADD_FRIEND) with source 4 (FROM_STRANGER).
     */
    private void friendOperate(String guid, byte action, byte from, long userId, IPackageRespHandler respHandler) {
        FriendOperateDesc friendDesc = new FriendOperateDesc();

        friendDesc.mGuid = guid;
        friendDesc.mAction = action;
        friendDesc.mUserId = userId;

        FriendOperateReq friendOperateReq = new FriendOperateReq(action, from, userId);
        // The package id is read from ShellPackageSender when the request is sent.
        NetworkManager.getInstance().sendUdpEntity(0xef03, ShellPackageSender.getGlobalPackageId(), friendOperateReq, respHandler, true);
    }

    /**
     * userId is an int here and is widened to long for friendOperate. Unlike the other add
     * methods, the caller chooses the source byte.
     */
    public void normalAddFriend(String guid, byte from, int userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.ADD_FRIEND,from,userId,respHandler);
    }

    public void sendContactsMatch(ContactMatchReq match, IPackageRespHandler respHandler) {

        NetworkManager.getInstance().sendUdpEntity(0x0796, ShellPackageSender.getGlobalPackageId(), match, respHandler, true);
    }


    public void strangerAddFriend(String guid, long userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.SRANGER_ADD_FRIEND,FriendConstant.FROM_STRANGER,userId,respHandler);
    }

    public void blackListAddFriend(String guid, long userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.BLACKLIST_ADD_FRIEND,FriendConstant.FROM_BLACKLIST,userId,respHandler);
    }

    /**
     * The delete and blacklist methods from here on all send source byte 0 through
     * FriendConstant.MAN rather than one of the FROM_ values.
     */
    public void delFriend(String guid, long userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.DEL_FRIEND,FriendConstant.MAN,userId,respHandler);
    }

    public void delBlacklist(String guid, long userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.DEL_BLACKLIST,FriendConstant.MAN,userId,respHandler);
    }

    public void delStranger(String guid, long userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.DEL_STRANGER,FriendConstant.MAN,userId,respHandler);
    }

    public void putFriendBlacklist(String guid, long userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.PUT_FRIEND_BLACKLIST,FriendConstant.MAN,userId,respHandler);
    }

    public void putStrangerBlacklist(String guid, long userId, IPackageRespHandler respHandler) {
        friendOperate(guid,FriendConstant.PUT_STRANGER_BLACKLIST,FriendConstant.MAN,userId,respHandler);
    }

    public void getRelationshipList(IPackageRespHandler respHandler) {

    }

    /**
     * Sends GET_FRIEND_SHIP (0x02) under command 0xEF01. FriendEventHandler.getFriendList sends
     * the same request.
     */
    public void getFriendshipList(IPackageRespHandler respHandler) {
        GetRelationshipListReq req = new GetRelationshipListReq(FriendConstant.GET_FRIEND_SHIP);
        NetworkManager.getInstance().sendUdpEntity(0xEF01, ShellPackageSender.getGlobalPackageId(), req, respHandler, true);
    }

    /**
     * 回复对方的加好友请求（是否同意）
     */
    public void answerAddFriend(String transId, boolean isAgree, IPackageRespHandler respHandler) {

        // The third constructor argument is always sent as an empty string.
        AddFriendResultReq req = new AddFriendResultReq(transId,isAgree,"");

        NetworkManager.getInstance().sendUdpEntity(0xef04, ShellPackageSender.getGlobalPackageId(), req, respHandler, true);

    }

    /**
     * 获取好友详细信息
     */
    public void getFriendDetailReq(String guid,int userId,IPackageRespHandler respHandler){
        FriendOperateDesc friendDesc = new FriendOperateDesc();

        friendDesc.mAction = FriendConstant.GETTING_FRIEND_DETAILS;
        friendDesc.mUserId = userId;
        friendDesc.mGuid = guid;

        // Sends a user-info request for the id under 0xEB01, with an empty string as the second
        // field.
        GetUserInfoReq req = new GetUserInfoReq(userId,"");
        NetworkManager.getInstance().sendUdpEntity(0xEB01, ShellPackageSender.getGlobalPackageId(), req, respHandler, true);
    }
}
