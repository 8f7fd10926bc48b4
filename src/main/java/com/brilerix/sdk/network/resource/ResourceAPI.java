/*
 * Moves chat resources between the app and HTTP resource servers and turns pushed resource notices
 * into stored chat messages. Outgoing packages upload their attachment through sendResource;
 * VoiceUploadListener then writes the returned resource id into the package with packResId and
 * sends it over UDP, or retries. Incoming pushes go through resourceDownload, which picks a target
 * file by resource type and starts a download; VoiceDownloadListener writes the bytes and hands
 * off to processDownloadSuccessed, which dispatches to the message builders. Pending work is
 * shared through PackageSenderList and PushInputList, keyed by the same id given to the uploader
 * or downloader, so a callback whose entry is gone does nothing.
 */
package com.brilerix.sdk.network.resource;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.chatting.GroupMember;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.chatting.VoiceInformation;
import com.brilerix.sdk.bizmodule.friend.FriendEventHandler;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.input.pushinput.PushInputData;
import com.brilerix.sdk.input.pushinput.PushInputList;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.PackageRespHandlerMap;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.advicereport.SendOrReplyAdvice;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep2Req;
import com.brilerix.sdk.protocol.common.CommonSettingReq;
import com.brilerix.sdk.protocol.json.Upload;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.network.HttpUploader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

public class ResourceAPI {

	private static final String TAG = "ResourceHelper";

	/**
	 * Writes server id 1 and the uploaded resource id into the package entity, with the field
	 * chosen by command code. Each branch casts the entity to the request type it expects, so a
	 * mismatched entity throws ClassCastException; unlisted commands are left unchanged. For 60929
	 * the first DataValue entry must exist and receives "1|" plus the id, e.g. resId "ab" gives
	 * "1|ab".
	 */
	public static void packResId(ShellPackage sp, String resId) {
		if (sp.getCmd() == 57348) {
			CreateGroupStep2Req entity = (CreateGroupStep2Req) sp.getEntity();
			entity.mServerId = 1;
			entity.mResId = resId;
		} else if (sp.getCmd() == 58881) {
			ResourceUploadReq entity = (ResourceUploadReq) sp.getEntity();
			entity.setServerId(1);
			entity.setResId(resId);
		} else if (sp.getCmd() == 59139) {
			SendOrReplyAdvice entity = (SendOrReplyAdvice) sp.getEntity();
			// Only content types 12 and 11 receive the id; any other content type leaves the
			// entity untouched.
			if (entity.mContentType == 12) {
				entity.mVoiceServerId = 1;
				entity.mVoiceResId = resId;
			} else if (entity.mContentType == 11) {
				entity.mImageServerId = 1;
				entity.mImageResIs = resId;
			}
		} else if (sp.getCmd() == 60929) {
			CommonSettingReq entity = (CommonSettingReq) sp.getEntity();
			entity.DataValue.get(0).mDataValue = "1|" + resId;
		}
	}

	/**
	 * Does nothing when there is no resource sender or its attachment is null or empty. The
	 * package guid becomes the uploader id, which VoiceUploadListener uses to find this sender
	 * again.
	 */
	public static void sendResource(final ShellPackageSender spSender) {
		if (spSender.getResourceSender() != null
				&& !StringUtil.isNullOrEmpty(spSender.getResourceSender()
						.getAttachment())) {
			final String file = spSender.getResourceSender().getAttachment();
			STHandlerThread.postToMainThread(new Runnable() {
				@Override
				public void run() {
					HttpUploader mUploader = new HttpUploader(spSender
							.getPackageGuid(), new ResourceAPI().new VoiceUploadListener());
					// The upload goes to server 1, matching the server id that packResId later
					// writes into the entity.
					mUploader.post(ServerCacheManager.getUploadUrl(1), file);
				}
			});
		}
	}

	/**
	 * Types 1, 2 and 31 are voice files kept in per-peer folders, type 21 is an image in a shared
	 * folder, and type 22 is recorded without any download. Every other type is ignored.
	 */
	public static void resourceDownload(final PushInputData inputData) {
		ResourceDownloadReq req = (ResourceDownloadReq) inputData.getEntity();
		if (inputData.getResType() == 1
				|| inputData.getResType() == 2
				|| inputData.getResType() == 31) {
			if (inputData.getResType() == 1
					|| inputData.getResType() == 2) {
				// Group mute or chat status 4 forces offline handling, so the message is recorded
				// without fetching its bytes.
				if (AccountInformation.getInstance().getGroupChatMute() == 1
						|| (PrivateChatManager.getChatStatus() == 4)) {
					inputData.setOffline(1);
				}
			}
			// A type 31 push is dropped outright, with nothing recorded, while chat status is 1 or
			// 2.
			if (inputData.getResType() == 31) {
				if (PrivateChatManager.getChatStatus() == 1
						|| PrivateChatManager.getChatStatus() == 2) {
					return;
				}
			}

			String floder = "";
			// Type 1 folders are keyed by receiver id and types 2 and 31 by sender id; e.g.
			// receiver 42 gives the receive path plus "42/".
			if (inputData.getResType() == 1) {
				floder = FileManager.getGroupChatVoiceReceivePath()
						+ req.getReceiverId() + "/";
			} else if (inputData.getResType() == 2) {
				floder = FileManager.getGroupChatVoiceReceivePath()
						+ req.getSenderId() + "/";
			} else if (inputData.getResType() == 31) {
				floder = FileManager.getGroupChatVoiceReceivePath()
						+ req.getSenderId() + "/";
			}
			FileOperationUtil.createFolder(floder);
			// Name is serverId_resId.mapp, e.g. server 1 and resId "ab" give "1_ab.mapp".
			String downloadFile = floder + inputData.getServerId() + "_"
					+ inputData.getResId() + ".mapp";
			// The resource id comes from pushed data; if the resolved name lands outside the
			// folder (e.g. an id containing "../"), the push is dropped before anything is
			// written.
			if (!isInsideFolder(floder, downloadFile)) {
				return;
			}
			inputData.setFile(downloadFile);

			// The push message id is the downloader id as a string; the listener parses it back
			// with Long.parseLong to find this entry. An offline type 31 push only gets its file
			// path set.
			if (inputData.getOffline() == 0) {
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						HttpDownloader downloader = new HttpDownloader(
								inputData.getPushMsgId() + "",
								new ResourceAPI().new VoiceDownloadListener());
						downloader.get(ServerCacheManager.getResourceUrl2(
								inputData.getServerId(), inputData.getResId()));
					}
				});
			} else if (inputData.getResType() == 1) {
				// Offline group voice is stored at once with needDownload set, since no bytes were
				// fetched.
				addVoiceMsgList(inputData, 3);
			} else if (inputData.getResType() == 2) {
				addPrivateChatMsgList(inputData, 3);
			}
		} else if (inputData.getResType() == 21) {
			String floder = FileManager.getChatPath() + "groupchat/" + "image/";
			FileOperationUtil.createFolder(floder);

			String downloadFile = floder + inputData.getServerId() + "_"
					+ inputData.getResId() + ".jpeg";
			if (!isInsideFolder(floder, downloadFile)) {
				return;
			}
			inputData.setFile(downloadFile);

			if (inputData.getOffline() == 0) {
				// Images use the same download listener; processDownloadSuccessed routes type 21
				// to the group image record.
				STHandlerThread.postToMainThread(new Runnable() {

					@Override
					public void run() {
						HttpDownloader downloader = new HttpDownloader(
								inputData.getPushMsgId() + "",
								new ResourceAPI().new VoiceDownloadListener());
						downloader.get(ServerCacheManager.getResourceUrl2(
								inputData.getServerId(), inputData.getResId()));
					}
				});
			} else {
				addVoiceMsgList(inputData, 2);
			}
		} else if (inputData.getResType() == 22) {
			// Type 22 has no file; addVoiceMsgList stores the resource id itself as the
			// attachment.
			addVoiceMsgList(inputData, 1);
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments before comparing. Appending the separator
	 * stops folder "/a/b" from matching "/a/bc/x". An IOException counts as outside, so callers
	 * drop the push.
	 */
	private static boolean isInsideFolder(String folder, String file) {
		try {
			String base = new File(folder).getCanonicalPath() + File.separator;
			return new File(file).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Types 3 and 4 are accepted but produce no record; type 22 never reaches here because it is
	 * never downloaded.
	 */
	private static void processDownloadSuccessed(PushInputData inputData) {
		if (inputData.getResType() == 1) {
			addVoiceMsgList(inputData, 3);
		} else if (inputData.getResType() == 2) {
			addPrivateChatMsgList(inputData, 3);
		} else if (inputData.getResType() == 31) {
			addPonyDaMsgList(inputData);
		} else if (inputData.getResType() == 4 || inputData.getResType() == 3) {

		} else if (inputData.getResType() == 21) {
			addVoiceMsgList(inputData, 2);
		}
	}

	/**
	 * Uses the locally cached profile of the sender when present. Otherwise it requests the
	 * profile with command 60161 and RespHandler builds the same record when the reply arrives.
	 * Either way the record is stored only when the receiver is the PonyDa group.
	 */
	private static void addPonyDaMsgList(PushInputData inputData) {
		ResourceDownloadReq req = (ResourceDownloadReq) inputData.getEntity();
		DetailAccountInfo userInfo = SdcardDataBaseManager.getInstance()
				.getUser(AccountInformation.getInstance().getUserId(),
						req.getSenderId());
		if (userInfo == null) {
			GetUserInfoReq entity = new GetUserInfoReq(req.getSenderId(), "");
			NetworkManager.getInstance().sendUdpEntity(
					60161,
					ShellPackageSender.getGlobalPackageId(), entity,
					new ResourceAPI().new RespHandler(inputData), true);
		} else {
			MsgInfo msgInfo = new MsgInfo();
			msgInfo.id = inputData.getPushMsgId() + "";
			msgInfo.chatType = 27;
			msgInfo.mImgUrl = userInfo.mHeadImageUrl;
			msgInfo.senderName = userInfo.mNickName;
			msgInfo.contentType = 3;
			msgInfo.voiceUrl = ServerCacheManager.getResourceUrl2(
					req.getServerId(), req.getResId());
			msgInfo.Attachment = inputData.getFile();
			msgInfo.type = 6;
			// The push timestamp is read as epoch milliseconds.
			Date date = new Date(inputData.getTimestamp());
			msgInfo.sentTime = date;
			msgInfo.timestamp = inputData.getTimestamp();
			msgInfo.mUserId = req.getSenderId();

			if (req.getReceiverId() == PonyDaInfoManager.getPonyDaGroupId()) {
				MsgDatabase.getInstance().addMsgInfo(msgInfo);
			}
		}
	}

	/**
	 * The sender is looked up in the current group, not the receiving group, so a message for
	 * another group can get an empty name and image. The stored content type comes from the
	 * resource type.
	 */
	private static void addVoiceMsgList(PushInputData inputData,
			int contentType) {
		ResourceDownloadReq req = (ResourceDownloadReq) inputData.getEntity();
		GroupMember mem = SdcardDataBaseManager.getInstance().getGroupMem(
				AccountInformation.getInstance().getUserId(),
				GroupManager.getinstance().getCurrentGroupNumber(),
				req.getSenderId());

		MsgInfo msgInfo = new MsgInfo();
		msgInfo.id = inputData.getPushMsgId() + "";
		msgInfo.chatType = 26;
		if (mem == null) {
			msgInfo.mImgUrl = "";
			msgInfo.senderName = "";
		} else {
			msgInfo.mImgUrl = mem.getUserInfo().mHeadImgUrl;
			msgInfo.senderName = mem.getUserInfo().NickName;
		}
		// Unread counters rise and the record is marked for later download when the push was
		// offline, chat status is 2, or the message targets a group other than the current one.
		if (inputData.getOffline() == 1
				|| PrivateChatManager.getChatStatus() == 2
				|| req.getReceiverId() != GroupManager.getinstance()
						.getCurrentGroupNumber()) {
			GroupManager.getinstance().addUnreadMsg(req.getReceiverId());
			BaseActivity.unreadGroupMsg++;
			BaseActivity.setGroupMsgCount(BaseActivity.unreadGroupMsg);
			msgInfo.needDownload = true;
		}
		msgInfo.Attachment = inputData.getFile();

		if (inputData.getResType() == 21) {
			// The thumbnail sits beside the download with ".img" appended.
			String thumbnailImgFile = inputData.getFile() + ".img";
			msgInfo.imageFile = thumbnailImgFile;
			msgInfo.contentType = 2;

			// A thumbnail is built only when the bytes are already on disk, which holds after a
			// successful download.
			if (!msgInfo.needDownload) {
				Bitmap oriBm = BitmapUtil.getBitmapNative(inputData.getFile());
				int imageWidth = oriBm.getWidth();
				int imageHeight = oriBm.getHeight();
				int targetWidth = imageWidth;
				int targetHeight = imageHeight;
				// Caps the shorter side at 300 while keeping the aspect ratio: 1200x600 gives
				// scale 0.5 and 600x300; 400x900 gives scale 0.75 and 300x675. A shorter side
				// under 300 keeps its size, and the int cast truncates.
				if (imageWidth >= imageHeight) {
					if (imageHeight >= 300) {
						targetHeight = 300;
						float scale = (float)targetHeight / imageHeight;
						targetWidth = (int)(imageWidth * scale);
					}
				} else {
					if (imageWidth >= 300){
						targetWidth = 300;
						float scale = (float)targetWidth / imageWidth;
						targetHeight = (int)(imageHeight * scale);
					}
				}
				Bitmap showBm = BitmapUtil.scaleBtmap(oriBm, targetWidth, targetHeight);
				// A failed save is only logged; msgInfo.image stays unset but the record is still
				// stored.
				try {
					BitmapUtil.saveBitmapToImage(showBm, 100, Bitmap.CompressFormat.JPEG, thumbnailImgFile, false);
					msgInfo.image = showBm;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (inputData.getResType() == 22) {
			msgInfo.contentType = 1;
			// For type 22 the attachment is the resource id rather than a file path, and voiceName
			// copies it below.
			msgInfo.Attachment = inputData.getResId();
		} else if (inputData.getResType() == 1) {
			msgInfo.contentType = 3;
		}
		msgInfo.voiceUrl = ServerCacheManager.getResourceUrl2(
				req.getServerId(), req.getResId());
		msgInfo.type = 6;
		Date date = new Date(inputData.getTimestamp());
		msgInfo.sentTime = date;
		msgInfo.mUserId = req.getSenderId();

		VoiceInformation voiceInfo = new VoiceInformation();
		voiceInfo.userId = AccountInformation.getInstance().getUserId();
		voiceInfo.groupID = req.getReceiverId();
		voiceInfo.senderUserId = req.getSenderId();
		if (mem == null) {
			voiceInfo.senderName = "";
		} else {
			voiceInfo.senderName = mem.getUserInfo().NickName;
		}
		voiceInfo.voiceName = msgInfo.Attachment;
		voiceInfo.voiceType = 1;
		voiceInfo.chatType = msgInfo.chatType;
		voiceInfo.contentType = msgInfo.contentType;
		voiceInfo.imageFile = msgInfo.imageFile;
		voiceInfo.voiceState = 2;
		voiceInfo.guid = msgInfo.id;
		// Here only the offline flag sets voiceInfo.needDownload; it is also set further down for
		// messages to other groups.
		if (inputData.getOffline() == 1) {
			voiceInfo.needDownload = true;
		}
		// A time tag marks the first message or one more than ten minutes (600000 ms) after the
		// last stored message: 11 minutes later gives 1, 5 minutes later gives 0.
		if (MsgDatabase.getInstance().getLastMsg() == null) {
			voiceInfo.timeTag = 1;
			msgInfo.timeTag = 1;
		} else {
			if (msgInfo.sentTime.getTime()
					- MsgDatabase.getInstance().getLastMsg().sentTime.getTime() > 10 * 60 * 1000) {
				voiceInfo.timeTag = 1;
				msgInfo.timeTag = 1;
			} else {
				voiceInfo.timeTag = 0;
				msgInfo.timeTag = 0;
			}
		}

		voiceInfo.url = ServerCacheManager.getResourceUrl2(req.getServerId(),
				req.getResId());
		voiceInfo.mTimestamp = inputData.getTimestamp();

		// Only messages for the current group enter MsgDatabase; the rest go only to the voice
		// table, flagged for download.
		if (req.getReceiverId() == GroupManager.getinstance()
				.getCurrentGroupNumber()) {
			MsgDatabase.getInstance().addMsgInfo(msgInfo);
		} else {
			voiceInfo.needDownload = true;
		}

		SdcardDataBaseManager.getInstance().insertVoice(
				AccountInformation.getInstance().getUserId(), voiceInfo);
	}

	/**
	 * Decodes the push body into a fresh ResourceDownloadReq instead of using the push entity.
	 */
	private static void addPrivateChatMsgList(PushInputData inputData,
			int contentType) {
		SafInputStream sis = new SafInputStream(inputData.getBody());
		ResourceDownloadReq req = new ResourceDownloadReq();
		req.readFrom(sis);

		boolean hasFriend = false;

		UserSummary summary = SdcardDataBaseManager.getInstance().getFriend(
				AccountInformation.getInstance().getUserId(),
				req.getSenderId());
		// Relies on getFriend returning an object; a userId above zero means the sender is a
		// stored friend.
		if (summary.userId > 0) {
			hasFriend = true;
		}
		// Overwritten so the summary handed to the friend handler carries the sender id even when
		// no friend was found.
		summary.userId = req.getSenderId();
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.needDownload = true;
		// Online with chat status 1 from a friend counts unread and notifies the friend handler
		// with 51 unless the status is 11. Online with chat status 2 clears needDownload. Offline
		// only counts unread. Other combinations change no counters.
		if (inputData.getOffline() == 0
				&& PrivateChatManager.getChatStatus() == 1
				&& hasFriend) {
			BaseActivity.unreadFriendMsg++;
			BaseActivity.setFriendMsgCount(BaseActivity.unreadFriendMsg);
			if (summary.status != 11) {
				FriendEventHandler.handleAddFriendResp(summary, 51);
			}
		} else if (inputData.getOffline() == 0
				&& PrivateChatManager.getChatStatus() == 2) {
			msgInfo.needDownload = false;
		} else if (inputData.getOffline() == 1) {
			BaseActivity.unreadFriendMsg++;
			BaseActivity.setFriendMsgCount(BaseActivity.unreadFriendMsg);
		}
		// Strangers get a new-friend entry with from 20 and status 13, unless a cached entry has
		// status 11, in which case the message is dropped without being stored.
		if (!hasFriend) {
			UserSummary newSummary = new UserSummary();
			newSummary.userId = req.getSenderId();
			newSummary.from = 20;
			newSummary.status = 13;
			newSummary.time = inputData.getTimestamp();
			newSummary.mTransId = req.getSenderId() + "";
			UserSummary summaryCache = SdcardDataBaseManager.getInstance()
					.getNewFriend(
							AccountInformation.getInstance().getUserId(),
							summary.userId);
			if (summaryCache != null && summaryCache.status == 11) {
				return;
			}
			SdcardDataBaseManager.getInstance().insertNewFriend(
					AccountInformation.getInstance().getUserId(), newSummary);

			// Online pushes raise a friend request at once; offline ones count as stranger
			// messages and fetch the profile unless the summary is already initialised.
			if (inputData.getOffline() == 0) {
				FriendEventHandler.handleAddFriendReq(newSummary);
			} else {
				BaseActivity.unreadStrangerMsg++;
				BaseActivity.setStrangerMsgCount(BaseActivity.unreadStrangerMsg);
				if (!newSummary.init) {
					GetUserInfoReq entity = new GetUserInfoReq(
							newSummary.userId, "");
					NetworkManager.getInstance().sendUdpEntity(
							60161,
							ShellPackageSender.getGlobalPackageId(), entity,
							new ResourceAPI().new UserSummaryRespHandler(newSummary), true);
				}
			}
			// Stranger messages always need a later download, overriding the chat-status-2 case
			// above.
			msgInfo.needDownload = true;
		}

		msgInfo.id = inputData.getPushMsgId() + "";
		msgInfo.chatType = 25;
		msgInfo.contentType = contentType;
		msgInfo.mImgUrl = summary.headImgUrl;
		msgInfo.senderName = summary.nickName;
		msgInfo.type = 6;
		msgInfo.Attachment = inputData.getFile();
		msgInfo.sentTime = new Date(inputData.getTimestamp());
		msgInfo.mUserId = req.getSenderId();
		msgInfo.mToUserId = 2;

		VoiceInformation voiceInfo = new VoiceInformation();
		voiceInfo.userId = AccountInformation.getInstance().getUserId();
		// For private chat the conversation is keyed by the peer, so the sender id fills groupID.
		voiceInfo.groupID = req.getSenderId();
		voiceInfo.senderName = msgInfo.senderName;
		voiceInfo.voiceName = msgInfo.Attachment;
		voiceInfo.voiceType = 1;
		voiceInfo.chatType = msgInfo.chatType;
		voiceInfo.voiceState = 2;
		voiceInfo.senderUserId = req.getSenderId();
		voiceInfo.guid = msgInfo.id;
		voiceInfo.needDownload = msgInfo.needDownload;
		voiceInfo.url = ServerCacheManager.getResourceUrl2(req.getServerId(),
				req.getResId());
		voiceInfo.mTimestamp = inputData.getTimestamp();

		// Same ten-minute time-tag rule as for group messages.
		if (MsgDatabase.getInstance().getLastMsg() == null) {
			voiceInfo.timeTag = 1;
			msgInfo.timeTag = 1;
		} else {
			if (msgInfo.sentTime.getTime()
					- MsgDatabase.getInstance().getLastMsg().sentTime.getTime() > 10 * 60 * 1000) {
				voiceInfo.timeTag = 1;
				msgInfo.timeTag = 1;
			} else {
				voiceInfo.timeTag = 0;
				msgInfo.timeTag = 0;
			}
		}
		MsgDatabase.getInstance().addMsgInfo(msgInfo);
		SdcardDataBaseManager.getInstance().insertVoice(
				AccountInformation.getInstance().getUserId(), voiceInfo);
	}

	/**
	 * The id is the push message id as text. Status 0 means failure and status 1 means success;
	 * any other status is ignored and the entry stays in PushInputList.
	 */
	class VoiceDownloadListener implements HttpDownloader.DownloadListener {

		@Override
		public void onDownloadFinished(String id, int status, byte[] binaryData) {
			Log.v(TAG, "onDownloadFinished id = " + id);
			PushInputData pushData = PushInputList.getInstance()
					.getPushInputData(Long.parseLong(id));
			if (pushData != null) {
				if (status == 0) {
					if (pushData.getDownloadFailedTimes() >= 5) { // 失败达到5次，丢弃这条请求
						PushInputList.getInstance().removePushInputData(
								pushData.getPushMsgId());
					} else {
						pushData.setDownloadFailedTimes(pushData
								.getDownloadFailedTimes() + 1);
						// The retry starts from this callback thread and takes its address from
						// getDownloadUrl. It runs until the failure count reaches 5, at which
						// point the entry is removed.
						HttpDownloader downloader = new HttpDownloader(pushData
								.getPushMsgId()
								+ "", new ResourceAPI().new VoiceDownloadListener());
						downloader.get(ServerCacheManager.getDownloadUrl(
								pushData.getServerId(), pushData.getResId()));
					}
				} else if (status == 1) {
					// Bytes are written before processing because the record builders read the
					// file, e.g. to make an image thumbnail.
					FileOperationUtil.writeFile(pushData.getFile(), binaryData, 0,
							binaryData.length);
					ResourceAPI.processDownloadSuccessed(pushData);
					PushInputList.getInstance().removePushInputData(
							pushData.getPushMsgId());
				}
			}
		}

	}

	/**
	 * Status 4 is a failed upload and is retried; status 5 is a finished upload whose JSON body
	 * decides the next step. A null parse result does nothing and leaves the sender listed.
	 */
	private class VoiceUploadListener implements HttpUploader.UploaderListener {

		@Override
		public void onUploaderFinished(int statusCode, String id, String result) {
			final ShellPackageSender packSender = PackageSenderList
					.getInstance().getShellPackageSender(id);

			if (packSender != null) {
				if (statusCode == 4) {
					if (packSender.getResUploadTimes() >= 3) {
						// After three retries the caller's handler gets code 250 with the request
						// id on the main thread. The cast assumes the package entity is a
						// ResourceUploadReq.
						final IPackageRespHandler handler = PackageRespHandlerMap
								.getMap(packSender.getPackageGuid());
						if (handler != null) {
							STHandlerThread.postToMainThread(new Runnable() {

								@Override
								public void run() {
									handler.onException(packSender
											.getShellPackage().getCmd(),
											packSender.getShellPackage()
													.getPackageId(), 250,
											((ResourceUploadReq) packSender
													.getShellPackage()
													.getEntity()).getRequestId());
								}
							});
						}
						// The handler map and the sender list are keyed by the same id, so both
						// entries are removed together.
						PackageRespHandlerMap.removeMap(id);
						PackageSenderList.getInstance()
								.removeShellPackageSender(id);
					} else {
						// The resend comes before the count increment; the next failure callback
						// reads the new count, so a sender gets up to three retries after its
						// first failure.
						sendResource(packSender);
						packSender.setResUploadTimes(packSender
								.getResUploadTimes() + 1);
					}
				} else if (statusCode == 5) {
					Log.v(TAG, "upload successed");
					Gson gson = new Gson();
					Type type = new TypeToken<Upload>() {
					}.getType();
					final Upload upload = gson.fromJson(result, type);
					if (upload != null) {
						// A true ret means the server accepted the file, and msg holds the
						// resource id that is written into the package before it is sent.
						if (upload.upload.ret) {
							ResourceAPI
									.packResId(packSender.getShellPackage(),
											upload.upload.msg);
							SXinUdpEngine.getInstance().sendShellPackageSender(
									packSender);
						} else {
							Log.w(TAG,
									"upload successed res server process failed");
							// For command 58881 the local message is marked with state 5 before
							// the sender is dropped.
							if (packSender.getShellPackage().getCmd() == 58881) {
								String msgId = ((ResourceUploadReq) packSender
										.getShellPackage().getEntity())
										.getRequestId();
								MsgDatabase.getInstance().updateMsgInfoBackward(
										msgId,
										5);
							}
							PackageSenderList.getInstance()
									.removeShellPackageSender(id);
						}
					}
				}
			}
		}

	}

	/**
	 * Completes a PonyDa voice record once the profile request returns, using the same fields as
	 * addPonyDaMsgList, and then caches the profile so later messages from this sender skip the
	 * request. A failed request creates no record.
	 */
	private class RespHandler implements IPackageRespHandler {

		private PushInputData mInputData;

		public RespHandler(PushInputData inputData) {
			mInputData = inputData;
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {

		}

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			if (cmd == 60161) {
				GetUserInfoResp resp = (GetUserInfoResp) entity;

				ResourceDownloadReq req = (ResourceDownloadReq) mInputData
						.getEntity();

				MsgInfo msgInfo = new MsgInfo();
				msgInfo.id = mInputData.getPushMsgId() + "";
				msgInfo.chatType = 27;
				msgInfo.mImgUrl = resp.mHeadImgUrl;
				msgInfo.senderName = resp.mNickName;
				msgInfo.contentType = 3;
				msgInfo.voiceUrl = ServerCacheManager.getResourceUrl2(
						req.getServerId(), req.getResId());
				msgInfo.Attachment = mInputData.getFile();
				msgInfo.type = 6;
				Date date = new Date(mInputData.getTimestamp());
				msgInfo.sentTime = date;
				msgInfo.timestamp = mInputData.getTimestamp();
				msgInfo.mUserId = req.getSenderId();

				if (req.getReceiverId() == PonyDaInfoManager.getPonyDaGroupId()) {
					MsgDatabase.getInstance().addMsgInfo(msgInfo);
				}

				DetailAccountInfo detailInfo = new DetailAccountInfo();
				detailInfo.mUserId = req.getSenderId();
				detailInfo.copyFrom(resp);
				SdcardDataBaseManager.getInstance().insertDetailUser(
						AccountInformation.getInstance().getUserId(),
						detailInfo);
			}
		}

	}

	/**
	 * Fills profile fields into the summary that was already stored as a new friend and stores it
	 * again so the entry gains its name, sex, avatar and voice tag. A failed request leaves the
	 * bare entry.
	 */
	private class UserSummaryRespHandler implements IPackageRespHandler {

		private UserSummary summary;

		public UserSummaryRespHandler(UserSummary summary) {
			this.summary = summary;
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {

		}

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			if (cmd == 60161) {
				GetUserInfoResp resp = (GetUserInfoResp) entity;

				DetailAccountInfo detailInfo = new DetailAccountInfo();
				detailInfo.copyFrom(resp);

				summary.nickName = detailInfo.mNickName;
				summary.sex = detailInfo.mSex;
				summary.headImgUrl = detailInfo.mHeadImageUrl;
				summary.headImgFile = detailInfo.mHeadImageFile;
				summary.voiceTagUrl = detailInfo.mVoiceTagUrl;
				summary.voiceTagFile = detailInfo.mVoiceTagFile;

				SdcardDataBaseManager.getInstance().insertNewFriend(
						AccountInformation.getInstance().getUserId(), summary);
			}
		}

	}

}
