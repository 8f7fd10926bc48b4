/*
 * Reacts to pushed group notices: handleMessage routes each notice by action type to a handler
 * that updates the locally stored group and member records, shows a toast in the open chat screen
 * for that group, and may queue the same text for speech. When a member is not stored locally, the
 * notice is parked in TaskNotifyMap under the request's package guid and a user-info request
 * (60161) is sent. The shared response handler later finds the notice by that guid, stores the
 * member, shows the toast and removes the entry.
 */
package com.brilerix.sdk.bizmodule.chatting;

import android.util.Log;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.chatting.ChattingActivity;
import com.brilerix.sdk.activity.chatting.GroupMember;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.basemodule.tts.TTSManager;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.input.pushinput.TaskNotifyMap;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;

public class GroupMessageHandler
{
	private static final String TAG = "GroupMessageHandler";
	/**
	 * Shared callback passed with every user-info request below; it keeps no state and links a
	 * response to its notice only through the guid built from cmd and mid.
	 */
	private static IPackageRespHandler mRespHandler = new IPackageRespHandler()
	{

		@Override
		public void onResp(int cmd, int mid, EntityBase entity)
		{

			// group info response
			if (cmd == 57353)
			{

				GroupInfo groupInfo = (GroupInfo) entity;
				SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(), groupInfo);
			} else if (cmd == 60161)
			{
				// user info response for a pending group notice
				PushTaskNoticeMsg message = TaskNotifyMap.getTask(ShellPackageSender.getPackageGuid(cmd, mid));

				// No parked notice means nothing to store or announce; returning here also skips
				// the removeTask call at the end.
				if (message == null)
				{

					return;
				}
				GetUserInfoResp resp = (GetUserInfoResp) entity;

				GroupMember mem = new GroupMember();
				// The member's user id comes from the notice's sender, its group from the notice's
				// receiver, and the profile fields from the response.
				mem.copyFrom(message.getSenderId(), resp);
				mem.setGroupId(message.getReceiverId());
				SdcardDataBaseManager.getInstance().insertGroupMem(AccountInformation.getInstance().getUserId(), mem);
				// Unlike the handlers below, no placeholder is used for an empty nickname here and
				// nothing is queued for speech.
				updateChattingActivity(message.getReceiverId(), mem.getUserInfo().NickName + "加入群聊");
			}
			// Runs for both commands, so each handled response drops its parked notice from the
			// map.
			TaskNotifyMap.removeTask(ShellPackageSender.getPackageGuid(cmd, mid));
		}

		@Override
		public void onException(int cmd, int mid, int errorCoder, String errorMessage)
		{

			// A failed request also drops the parked notice, so that notice is not announced.
			TaskNotifyMap.removeTask(ShellPackageSender.getPackageGuid(cmd, mid));
		}
	};

	/**
	 * Null notices and action types outside 1 to 7 are ignored.
	 */
	public static void handleMessage(PushTaskNoticeMsg message)
	{

		if (message != null)
		{
			switch (message.getActionType())
			{

				case 1:
				{
					handleEntryGroup(message);
					break;
				}

				case 2:
				{
					handleExitGroup(message);
					break;
				}

				case 3:
				{
					handleDismissGroup(message);
					break;
				}

				case 4:
				{
					handleEntryGroupChat(message);
					break;
				}

				case 5:
				{
					handleExitGroupChat(message);
					break;
				}

				case 6:
				{
					handleDeleteGroupMem(message);
					break;
				}

				case 7:
				{
					handleAddGroupMem(message);
					break;
				}
			}
		}
	}

	private static void handleEntryGroup(PushTaskNoticeMsg message)
	{

		// In these notices the sender id is the member concerned and the receiver id is the group.
		int userId = message.getSenderId();
		int groupId = message.getReceiverId();
		GroupMember mem = SdcardDataBaseManager.getInstance().getGroupMem(AccountInformation.getInstance().getUserId(), groupId, userId);

		if (mem == null)
		{

			// Example: sender 42 is not stored for the group, so user info for 42 is requested;
			// the response handler then stores the member and shows the toast.
			GetUserInfoReq req = new GetUserInfoReq(userId, "");
			short mid = ShellPackageSender.getGlobalPackageId();
			// The notice is parked before the request is sent, so even a quick response finds it
			// under the same guid.
			TaskNotifyMap.putTask(ShellPackageSender.getPackageGuid(60161, mid), message);
			NetworkManager.getInstance().sendUdpEntity(60161, mid, req, mRespHandler, true);
		} else
		{
			if (StringUtil.isNullOrEmpty(mem.getUserInfo().NickName))
			{

				// A fixed placeholder name keeps the toast and speech from starting with an empty
				// name; it is not written back to storage here.
				mem.getUserInfo().NickName = "有群友";
			}
			// Here the group for the toast comes from the stored member, not from the notice.
			GroupMessageHandler.updateChattingActivity(mem.getGroupId(), mem.getUserInfo().NickName + "进入群");

			// Speech is queued only while the chat status is 1 and no voice recording is running.
			if (PrivateChatManager.getChatStatus() == 1 && !VoicePlayerManager.getInstance().isRecording())
			{
				TTSManager.getInstance().addText(mem.getUserInfo().NickName + "进入群");
			}
		}
	}

	private static void handleDismissGroup(PushTaskNoticeMsg message)
	{

		// Stays empty when the group is not stored, so the popup then gets an empty name.
		String groupName = "";
		GroupInfo groupInfo = SdcardDataBaseManager.getInstance().getGroup(AccountInformation.getInstance().getUserId(), message.getReceiverId());

		if (groupInfo != null)
		{
			groupName = groupInfo.GroupName;
		}
		// The name was read before this call; the popup gets the notice's action type, 3 here,
		// while handleDeleteGroupMem passes 6.
		GroupManager.getinstance().deleteGroup(message.getReceiverId());
		PopWinManager.getInstance().showExitGroupPop(message.getActionType(), groupName);
	}

	private static void handleEntryGroupChat(PushTaskNoticeMsg message)
	{

		// The member is looked up under the notice's receiver id, the same group the toast below
		// uses.
		GroupMember mem = SdcardDataBaseManager.getInstance().getGroupMem(AccountInformation.getInstance().getUserId(), message.getReceiverId(),
				message.getSenderId());
		
		
			Log.v(TAG,"currentGroupNum = "+GroupManager.getinstance().getCurrentGroupNumber());
			Log.v(TAG,"userId = "+message.getSenderId());
			Log.v(TAG,"mem = "+mem);

		if (mem == null)
		{
			GetUserInfoReq req = new GetUserInfoReq(message.getSenderId(), "");
			short mid = ShellPackageSender.getGlobalPackageId();
			TaskNotifyMap.putTask(ShellPackageSender.getPackageGuid(60161, mid), message);
			NetworkManager.getInstance().sendUdpEntity(60161, mid, req, mRespHandler, true);
		} else
		{
			if (StringUtil.isNullOrEmpty(mem.getUserInfo().NickName))
			{

				mem.getUserInfo().NickName = "有群友";
			}
			GroupMessageHandler.updateChattingActivity(message.getReceiverId(), mem.getUserInfo().NickName + "进入群聊");

			if (PrivateChatManager.getChatStatus() == 1 && !VoicePlayerManager.getInstance().isRecording())
			{
				TTSManager.getInstance().addText(mem.getUserInfo().NickName + "进入群聊");
			}
		}
	}

	private static void handleExitGroup(PushTaskNoticeMsg message)
	{

		// The member is read before it is deleted so its nickname is still there for the toast and
		// speech.
		GroupMember mem = SdcardDataBaseManager.getInstance().getGroupMem(AccountInformation.getInstance().getUserId(), message.getReceiverId(), message.getSenderId());
		SdcardDataBaseManager.getInstance().deleteGroupMem(AccountInformation.getInstance().getUserId(), message.getReceiverId(), message.getSenderId());

		if (mem != null)
		{

			if (StringUtil.isNullOrEmpty(mem.getUserInfo().NickName))
			{
				mem.getUserInfo().NickName = "有群友";
			}
			GroupMessageHandler.updateChattingActivity(message.getReceiverId(), mem.getUserInfo().NickName + "已退群");

			if (PrivateChatManager.getChatStatus() == 1 && !VoicePlayerManager.getInstance().isRecording())
			{
				TTSManager.getInstance().addText(mem.getUserInfo().NickName + "已退群");
			}
		}
	}

	private static void handleDeleteGroupMem(PushTaskNoticeMsg message)
	{

		String groupName = "";
		GroupInfo group = SdcardDataBaseManager.getInstance().getGroup(AccountInformation.getInstance().getUserId(), message.getReceiverId());

		if (group != null)
		{
			groupName = group.GroupName;
		}
		String notifyMsg = "";
		// The sender equals this account's user id when this user is the one removed, so the whole
		// group is dropped instead of one member.
		if (message.getSenderId() == AccountInformation.getInstance().getUserId())
		{

			GroupManager.getinstance().deleteGroup(message.getReceiverId());
			PopWinManager.getInstance().showExitGroupPop(message.getActionType(), groupName);
			notifyMsg = "你";
		} else
		{
			GroupMember mem = SdcardDataBaseManager.getInstance().getGroupMem(AccountInformation.getInstance().getUserId(), message.getReceiverId(), message.getSenderId());
			SdcardDataBaseManager.getInstance().deleteGroupMem(AccountInformation.getInstance().getUserId(), message.getReceiverId(), message.getSenderId());

			// When the member was not stored, notifyMsg stays empty and no toast is shown, but the
			// speech below still runs.
			if (mem != null)
			{

				GroupMessageHandler.updateChattingActivity(message.getReceiverId(), mem.getUserInfo().NickName + "已被移出群");
				notifyMsg = mem.getUserInfo().NickName;
			}
		}
		// Example: a removed member of a stored group gives nickname, fixed text, group name and
		// suffix; for an unknown group the name part is empty.
		if (PrivateChatManager.getChatStatus() == 1 && !VoicePlayerManager.getInstance().isRecording())
		{
			TTSManager.getInstance().addText(notifyMsg + "已被移出" + groupName + "群");
		}
	}

	private static void handleExitGroupChat(PushTaskNoticeMsg message)
	{

		// Leaving the chat only announces; the stored member record is kept.
		GroupMember mem = SdcardDataBaseManager.getInstance().getGroupMem(AccountInformation.getInstance().getUserId(), message.getReceiverId(), message.getSenderId());

		if (mem != null)
		{

			if (StringUtil.isNullOrEmpty(mem.getUserInfo().NickName))
			{

				mem.getUserInfo().NickName = "有群友";
			}
			GroupMessageHandler.updateChattingActivity(message.getReceiverId(), mem.getUserInfo().NickName + "退出群聊");
			if (PrivateChatManager.getChatStatus() == 1 && !VoicePlayerManager.getInstance().isRecording())
			{
				Log.v(TAG,"群聊状态4GROUP_CHAT = 1");
				TTSManager.getInstance().addText(mem.getUserInfo().NickName + "退出群聊");
			}
		}
	}

	private static void handleAddGroupMem(PushTaskNoticeMsg message)
	{

		// This user added: nothing is stored, so his chat asks for the whole member list (57356).
		if (message.getSenderId() == AccountInformation.getInstance().getUserId())
		{
			return;
		}
		// No local lookup comes first: user info is requested for each added member other than
		// this user, and the response handler stores it and shows the toast.
		GetUserInfoReq req = new GetUserInfoReq(message.getSenderId(), "");
		short mid = ShellPackageSender.getGlobalPackageId();
		TaskNotifyMap.putTask(ShellPackageSender.getPackageGuid(60161, mid), message);
		NetworkManager.getInstance().sendUdpEntity(60161, mid, req, mRespHandler, true);
	}

	/**
	 * The text is shown only when groupId is the current group and the foreground activity is a
	 * ChattingActivity; otherwise it is dropped.
	 */
	private static void updateChattingActivity(int groupId, final String notifyMsg)
	{
		if (groupId == GroupManager.getinstance().getCurrentGroupNumber() && 
				MyActivityListManager.getInstance().getCurrentActivity() instanceof ChattingActivity)
		{
			// Android shows toasts from the main thread, so the work is posted there; the current
			// activity is read again when the runnable runs.
			STHandlerThread.postToMainThread(new Runnable()
			{

				@Override
				public void run()
				{

					Toast.makeText(MyActivityListManager.getInstance().getCurrentActivity(), notifyMsg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
