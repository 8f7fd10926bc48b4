/*
 * Static helpers for friend requests and pushes. Each request method either builds a
 * FriendOperateReq or GetRelationshipListReq, or takes a prepared request. It then sends it
 * through the shared NetworkManager as a UDP entity with a global package id, passing the caller's
 * handler along. Incoming add-friend requests and answers are shown by handing the UserSummary to
 * the PopWinManager singleton. No instance state is kept, and several methods send the same
 * requests as FriendAPI with the same command codes and FriendConstant values.
 */
package com.brilerix.sdk.bizmodule.friend;

import android.util.Log;

import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.input.pushinput.PushInputData;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.contact.ContactMatchReq;
import com.brilerix.sdk.protocol.friend.AddFriendResultReq;
import com.brilerix.sdk.protocol.friend.FriendOperateReq;
import com.brilerix.sdk.protocol.friend.GetRelationshipListReq;

/**
 * 用来处理与好友相关的推送和相关操作
 *
 */
public class FriendEventHandler {
    private static final String TAG = "FriendEventHandler";

    /**
     * Public, mutable, shared listener whose two callbacks are both empty. Events passed to it do
     * nothing unless another implementation is assigned.
     */
    public static IFriendEventHandler FriendEventHandler = new IFriendEventHandler() {
        public void onResp(int respCmd, String transId, PushInputData data) {
        }

        public void onReq(int reqCmd, Object data) {

        }
    };

    /**
     * The caller supplies the source byte. FriendAPI.normalAddFriend sends the same request, but
     * for an int id.
     */
    public static void addFriend(byte frm, long userIdDest, IPackageRespHandler respHandler) {
        FriendOperateReq req = new FriendOperateReq(FriendConstant.ADD_FRIEND, frm, userIdDest);

        NetworkManager.getInstance().sendUdpEntity(0xef03,
                ShellPackageSender.getGlobalPackageId(),
                req, respHandler, true);
    }

    public static void deleteFriend(long userIdDest, IPackageRespHandler respHandler) {

        FriendOperateReq req = new FriendOperateReq(FriendConstant.DEL_FRIEND, FriendConstant.MAN, userIdDest);
        NetworkManager.getInstance().sendUdpEntity(0xef03,
                ShellPackageSender.getGlobalPackageId(),
                req, respHandler, true);
    }

    /**
     * Unlike FriendAPI.putFriendBlacklist, which fixes the source byte at 0, this lets the caller
     * supply it.
     */
    public static void pull2Black(byte frm, long userIdDest, IPackageRespHandler respHandler) {
        FriendOperateReq req = new FriendOperateReq(FriendConstant.PUT_FRIEND_BLACKLIST, frm, userIdDest);
        NetworkManager.getInstance().sendUdpEntity(0xef03,
                ShellPackageSender.getGlobalPackageId(),
                req, respHandler, true);
    }

    public static void delete2Black(long userIdDest, IPackageRespHandler respHandler) {
        FriendOperateReq req = new FriendOperateReq(FriendConstant.DEL_BLACKLIST, FriendConstant.MAN, userIdDest);
        NetworkManager.getInstance().sendUdpEntity(0xef03,
                ShellPackageSender.getGlobalPackageId(),
                req, respHandler, true);
    }

    /**
     * Same request as FriendAPI.getFriendshipList, command 0xef01 with GET_FRIEND_SHIP, but with a
     * log line before sending.
     */
    public static void getFriendList(IPackageRespHandler respHandler) {
        GetRelationshipListReq req = new GetRelationshipListReq(FriendConstant.GET_FRIEND_SHIP);
        Log.i(TAG, "getFriendList(IPackageRespHandler handler)");
        NetworkManager.getInstance().sendUdpEntity(0xef01,
                ShellPackageSender.getGlobalPackageId(),
                req, respHandler, true);
    }

    /**
     * GET_BLACKLIST_SHIP (0x00) asks for the stranger and friend blacklists in one request.
     */
    public static void getBlackList(IPackageRespHandler respHandler) {
        GetRelationshipListReq req = new GetRelationshipListReq(FriendConstant.GET_BLACKLIST_SHIP);
        NetworkManager.getInstance().sendUdpEntity(0xef01,
                ShellPackageSender.getGlobalPackageId(),
                req, respHandler, true);
    }

    /**
     * The caller builds the whole match request, and this only picks command 0x0796, the same code
     * FriendAPI.sendContactsMatch uses.
     */
    public static void matchContacts(ContactMatchReq contacts, IPackageRespHandler respHandler) {
        NetworkManager.getInstance().sendUdpEntity(0x0796,
                ShellPackageSender.getGlobalPackageId(),
                contacts, respHandler, true);
    }

    /**
     * Only shows the popup and sends nothing to the server. The answer goes out separately through
     * sendFriendActionResult or FriendAPI.answerAddFriend.
     */
    public static void handleAddFriendReq(UserSummary userSummary) {
        PopWinManager.getInstance().showAddFriendReqPop(userSummary);
    }

    /**
     * type is passed to the popup unchanged.
     */
    public static void handleAddFriendResp(UserSummary userSummary, int type) {
        PopWinManager.getInstance().showAddFriendRespPop(userSummary, type);
    }

    /**
     * Uses 0xEF04, the same command as FriendAPI.answerAddFriend, but the caller builds the
     * AddFriendResultReq.
     */
    public static void sendFriendActionResult(AddFriendResultReq addFriendResultReq, IPackageRespHandler respHandler) {
        Log.i(TAG, "sendFriendActionResult");
        NetworkManager.getInstance().sendUdpEntity(0xEF04,
                ShellPackageSender.getGlobalPackageId(),
                addFriendResultReq, respHandler, true);
    }

    public static void handleFriendActionResult() {

    }

}
