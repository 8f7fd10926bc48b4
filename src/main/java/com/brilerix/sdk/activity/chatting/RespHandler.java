/*
 * Handles the reply to command 60161 for the user id given at construction. It copies the reply
 * into a DetailAccountInfo and wraps that in a GroupMember tagged with the current group's number.
 * It then updates that user's head image and nickname in stored messages and inserts the member
 * into the sd-card database under the logged-in account. Other commands and all exceptions are
 * ignored.
 */
package com.brilerix.sdk.activity.chatting;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;

final class RespHandler implements IPackageRespHandler {

	/**
	 * The user the reply is about, set on the account info before the reply is copied in.
	 */
	private int mUserId = 0;

	public RespHandler(int userId) {
		mUserId = userId;
	}

	@Override
	public void onException(int cmd, int packagId, int reasonType, String reason) {}

	@Override
	public void onResp(int cmd, int packetId, EntityBase entity) {
		switch (cmd) {
		case 60161:
			GetUserInfoResp resp = (GetUserInfoResp)entity;
			DetailAccountInfo accountInfo=new DetailAccountInfo();
			accountInfo.mUserId=mUserId;
			accountInfo.copyFrom(resp);
		
			GroupMember groupMem=new GroupMember();
			GroupInfo currentGroup = GroupManager.getinstance().getCurrentGroup();
			// With no current group, the member's group id is left unset.
			if(currentGroup != null)
			{
				groupMem.setGroupId(currentGroup.GroupNum);
			}
			
			groupMem.copyFrom(accountInfo);
			// The user id is narrowed to int for the message update.
			MsgDatabase.getInstance().updateMsgInfo((int)groupMem.getUserInfo().UserId, groupMem.getUserInfo().mHeadImgUrl,groupMem.getUserInfo().NickName);
			//刷新组内成员信息
			SdcardDataBaseManager.getInstance().insertGroupMem(AccountInformation.getInstance().getUserId(), groupMem);
			break;
		}

	}
}
