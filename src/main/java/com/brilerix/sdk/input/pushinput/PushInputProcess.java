/*
 * Decodes each push packet handed over by PushInputList into a protocol entity chosen by its
 * command code, and for some codes also acts on it: storing server entries, updating advice
 * status, placing a phone call, logging in again, changing friend and group tables, or refreshing
 * the screen that is showing. After decoding, a task posted to the main thread passes the entity
 * to the response handler registered under the packet's shell package id, then drops the packet's
 * sender and push item. getInstance() and then init() must run before any push is handled, because
 * init registers the listener that feeds processPushInputData. Task notices (58625, 58626) are
 * split further by action type, and lookups they start go out through NetworkManager with
 * RespHandler or UserSummaryRespHandler, which store the replies locally and update the
 * PonyDaChatting screen when it is current.
 */
package com.brilerix.sdk.input.pushinput;

import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.MessageHubHandler;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.advicereport.AdviceReply;
import com.brilerix.sdk.activity.chatting.GroupMember;
import com.brilerix.sdk.activity.login.ForgetPwdActivity;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.login.RegisterActivity;
import com.brilerix.sdk.activity.ponyda.PonyDaChatting;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.ServerInfo;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.chatting.GroupMessageHandler;
import com.brilerix.sdk.bizmodule.friend.FriendEventHandler;
import com.brilerix.sdk.bizmodule.navi.NaviEventHandler;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.PackageRespHandlerMap;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.resource.ResourceAPI;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.CheckUpdateRet;
import com.brilerix.sdk.protocol.ExceptionReq;
import com.brilerix.sdk.protocol.PhotoNoteRespV2;
import com.brilerix.sdk.protocol.ServerListResp;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.advicereport.AdviceListResp;
import com.brilerix.sdk.protocol.advicereport.AdviceReplyListResp;
import com.brilerix.sdk.protocol.advicereport.SendOrReplyAdvice;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep1Resp;
import com.brilerix.sdk.protocol.chatting.GetGroupChatListResp;
import com.brilerix.sdk.protocol.chatting.GetGroupInfoReq;
import com.brilerix.sdk.protocol.chatting.GetGroupMemberListResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.MemberPositionResp;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.common.Ack;
import com.brilerix.sdk.protocol.common.CommonIntDataReq;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.common.CommonStringReq;
import com.brilerix.sdk.protocol.contact.ContactMatchResp;
import com.brilerix.sdk.protocol.friend.GetFriendDetailResp;
import com.brilerix.sdk.protocol.friend.GetRelationshipListResp;
import com.brilerix.sdk.protocol.friend.ShakeFriend;
import com.brilerix.sdk.protocol.login.GetVerifyCodeResp;
import com.brilerix.sdk.protocol.navi.NavigationReq;
import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg;
import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg2;
import com.brilerix.sdk.protocol.ponyda.GettingGroupInfoExtResp;
import com.brilerix.sdk.protocol.ponyda.GettingHostInfoResp;
import com.brilerix.sdk.protocol.ponyda.GettingPonyDaGroupInfoResp;
import com.brilerix.sdk.protocol.ponyda.HostLeftResp;
import com.brilerix.sdk.protocol.ponyda.JoinPonyDaResp;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaResp;
import com.brilerix.sdk.protocol.ponyda.LikeHostResp;
import com.brilerix.sdk.protocol.ponyda.PonyDaHostResp;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.protocol.setting.GetConstantlyAddressResp;
import com.brilerix.sdk.protocol.setting.GetPhoneNumberListResp;
import com.brilerix.sdk.receiver.PhoneStateReceiver;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;

public class PushInputProcess 
{
	private final String TAG = "PushInputProcess"; 
	/**
	 * Built in the constructor but inert until init() hands it to PushInputList; it is the only
	 * path by which push data reaches processPushInputData.
	 */
	private PushInputList.PushInputDataListener mInputDataListener;
	public static PushInputProcess mPushInputProcess = null; 
	/**
	 * Lock held only while the singleton is being constructed.
	 */
	private static Object syncObject = new Object();
	
	/**
	 * Private, so instances come only from getInstance; the listener forwards every changed push
	 * item straight to processPushInputData on the caller's thread.
	 */
	private PushInputProcess()
	{
		mInputDataListener = new PushInputList.PushInputDataListener() {
			
			@Override
			public void onPushDataChanged(PushInputData pushData) 
			{
				processPushInputData(pushData);
			}
		};
	}
	
	/**
	 * Returns the shared instance, constructing it under syncObject on the first call that finds
	 * the field null.
	 */
	public static PushInputProcess getInstance()
	{
		if(mPushInputProcess == null)
		{
			synchronized (syncObject) 
			{
				mPushInputProcess = new PushInputProcess();
			}
		}
		return mPushInputProcess;
	}
	
	/**
	 * Until this runs, PushInputList has no listener and no push item is decoded or dispatched.
	 */
	public void init()
	{
		PushInputList.getInstance().setPushInputChangedListener(mInputDataListener);
	}
	
	/**
	 * Runs on the thread that delivers the push; each case decodes from the shared stream and
	 * stores the result with setEntity so the final main-thread step can pass it on. A code with
	 * no case sets no entity here, so the handler runs only if inputData already carries one,
	 * while the sender and push item are still removed.
	 */
	private void processPushInputData(final PushInputData inputData)
	{
		int cmd = inputData.getCmd();
		Log.v(TAG, "processPushInputData cmd = " + Integer.toHexString(cmd));
		Log.v(TAG, "processPushInputData packageId = " + inputData.getPackageId());
		// Set before the switch, so it also applies to 58882, which returns before the final
		// dispatch.
		inputData.setStatus(2);
		// One stream over the body serves every case that decodes here; the two task-notice cases
		// ignore it and open their own stream on the same body.
		SafInputStream sis = new SafInputStream(inputData.getBody());
		
		switch(cmd)
		{
		case 4:
		{
			ServerListResp entity = new ServerListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			// The server id, type and url are also copied into a ServerInfo and saved on the SD
			// card database, so the entry outlives this push.
			ServerInfo serverInfo = new ServerInfo();
			serverInfo.setServerId(entity.getId());
			serverInfo.setServerType(entity.getType());
			serverInfo.setServerUrl(entity.getUrl());
			SdcardDataBaseManager.getInstance().insertServer(serverInfo);
			
			break;
		}
		
		case 1038:
		{
			CommonIntDataReq entity = new CommonIntDataReq();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			break;
		}
		
		case 1942:
		{
			ContactMatchResp entity = new ContactMatchResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			break;
		}
		
		case 2305:
		{
			CommonIntDataReq req = new CommonIntDataReq();
			req.readFrom(sis);
			inputData.setEntity(req);
			// The int payload is treated as a user id, and a fresh profile lookup for that user is
			// sent.
			processUserInfoNotify(req.data);
			break;
		}
		
		// Every code in this group carries a CommonResultResp; which caller receives it depends on
		// the shell package id, not on the code.
		case 57345:
		case 57348:
		case 57349:
		case 57350:
		case 57351:
		case 57352:
		case 60162:
		case 60163:
		case 60164:
		case 60165:
		case 60166:
		case 60167:
		case 60168:
		case 60169:
		case 60170:
		case 60171:
		case 60172:
		case 60673:
		case 60929:
		{
			CommonResultResp entity = new CommonResultResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57346:
		{
			GetGroupChatListResp entity = new GetGroupChatListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
		
			break;
		}
		
		case 57347:
		{
			CreateGroupStep1Resp entity = new CreateGroupStep1Resp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57353:
		{
			GroupInfo entity = new GroupInfo();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57354:
		{
			// Decodes the same type as 57346.
			GetGroupChatListResp entity = new GetGroupChatListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		case 57355:
		{
			MemberPositionResp entity = new MemberPositionResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
			
		case 57356:
		{
			GetGroupMemberListResp entity = new GetGroupMemberListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}

		case 57360:
		{
			JoinPonyDaResp entity = new JoinPonyDaResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57361:
		{
			GettingPonyDaGroupInfoResp entity = new GettingPonyDaGroupInfoResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57362:
		{
			HostLeftResp entity = new HostLeftResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57364:
		{
			PonyDaHostResp entity = new PonyDaHostResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57365:
		{
			LeftPonyDaResp entity = new LeftPonyDaResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 57367:
		{
			LikeHostResp entity = new LikeHostResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		case 57368:
		{
			GettingHostInfoResp entity = new GettingHostInfoResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		case 57369:
		{
			GettingGroupInfoExtResp entity = new GettingGroupInfoExtResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		case 57370:
		{

			// Decodes the same type as 57362.
			HostLeftResp entity = new HostLeftResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);

			break;
		}
			
		case 57858:
		{
			PhotoNoteRespV2 entity = new PhotoNoteRespV2();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
			
		case 58114:
		{
			CheckUpdateRet versionRet = new CheckUpdateRet();
			versionRet.readFrom(sis);
			inputData.setEntity(versionRet);
			
			break;
		}
		
		case 58370:
		{
			Ack entity = new Ack();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 58625:
		{
			// Decoding and setEntity happen inside processTaskNotify, so the final dispatch still
			// finds an entity.
			processTaskNotify(inputData.getCmd(), inputData);
			break;
		}
		
		case 58626:
		{
			processTaskNotify2(inputData.getCmd(), inputData);
			break;
		}
		
		case 58881:
		{
			CommonResultResp entity = new CommonResultResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 58882:
		{
			ResourceDownloadReq entity = new ResourceDownloadReq();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			// Resource type, server id and resource id are copied onto inputData because
			// resourceDownload receives inputData itself rather than the decoded request.
			inputData.setResType(entity.getResType());
			inputData.setServerId(entity.getServerId());
			inputData.setResId(entity.getResId());
			ResourceAPI.resourceDownload(inputData);
			
			// the download takes over this push data, so the common dispatch below is skipped
			return;
		}
		
		case 59137:
		{
			AdviceListResp entity = new AdviceListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 59138:
		{
			AdviceReplyListResp entity = new AdviceReplyListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 59139:
		{
			CommonResultResp entity = new CommonResultResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);	
			// The sender that sent the original request is looked up by shell package id so its
			// SendOrReplyAdvice can be read back; without a sender nothing is written and mReason
			// keeps the decoded value.
			ShellPackageSender sender = PackageSenderList.getInstance().getShellPackageSender(inputData.getShellPackageId());
			if(sender != null)
			{
				SendOrReplyAdvice req = (SendOrReplyAdvice)sender.getShellPackage().getEntity();
				// Copying the request's original id into mReason lets the handler that gets this
				// result tell which advice it belongs to.
				entity.mReason = req.mOriginalId;
				// The static AdviceReply.mActionType picks the table: 1 updates the advice itself,
				// 2 its reply, and any other value updates nothing. Success writes status 22 and
				// failure 23, keyed by the current user and the original id.
				if(AdviceReply.mActionType == 1)
				{
					if(entity.mResult)
						DBManager.getInstance().updateAdviceStatusByOriginalId(AccountInformation.getInstance().getUserId(), req.mOriginalId, 22);
					else
						DBManager.getInstance().updateAdviceStatusByOriginalId(AccountInformation.getInstance().getUserId(), req.mOriginalId, 23);
				}
				else if(AdviceReply.mActionType == 2)
				{
					if(entity.mResult)
						DBManager.getInstance().updateAdviceReplyStatusByOriginalId(AccountInformation.getInstance().getUserId(), req.mOriginalId, 22);
					else
						DBManager.getInstance().updateAdviceReplyStatusByOriginalId(AccountInformation.getInstance().getUserId(), req.mOriginalId, 23);
				}
			}
			
			break;
		}
		
		case 59393:
		{
			final ExceptionReq entity = new ExceptionReq();
			entity.readFrom(sis);
			// The message text is shown as a long toast on the current activity; the toast must be
			// built on the main thread, so it is posted there.
			STHandlerThread.postToMainThread(new Runnable() 
			{	
				@Override
				public void run() 
				{
					Toast.makeText(MyActivityListManager.getInstance().getCurrentActivity(), entity.Msg, Toast.LENGTH_LONG).show();
				}
			});
			// No entity is set in this case, so unless one was already there the final step skips
			// the handler and only clears the bookkeeping again.
			PackageSenderList.getInstance().removeShellPackageSender(inputData.getShellPackageId());
			
			break;
		}
		
		case 59649:
		{
			CommonStringReq req = new CommonStringReq();
			req.readFrom(sis);
			inputData.setEntity(req);
			// The decoded string is used as a phone number by processCallReqPackage.
			processCallReqPackage(req);
			break;
		}
		
		case 59906:
		{
			NavigationReq req = new NavigationReq();
			req.readFrom(sis);
			inputData.setEntity(req);
			// The navigation event is handled directly on the push thread, not posted to the main
			// thread.
			NaviEventHandler.getInstance().handleNavigationEvent(req);
			
			break;
		}
		
		case 60161:
		{
			GetUserInfoResp entity = new GetUserInfoResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 60174:
		{
			GetConstantlyAddressResp entity = new GetConstantlyAddressResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			break;
		}
		
		case 60175:
		{
			GetPhoneNumberListResp entity = new GetPhoneNumberListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			break;
		}
		
		case 60674:
		{
			GetVerifyCodeResp entity = new GetVerifyCodeResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 60676:
		{
			// The body is not decoded and no entity is set; a new login is started with the stored
			// account and password.
			processGloabLoginRespPackage();
			break;
		}
		
		case 60677:
		{
			CommonRespEntity entity = new CommonRespEntity();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			Log.i(TAG, "Login Resp");
			break;
		}
			
		case 61185:
		{
			GetRelationshipListResp entity = new GetRelationshipListResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
		
		case 61187:
		{
			CommonResultResp entity = new CommonResultResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			break;
		}
		
		case 61188:	
		{
			CommonResultResp entity = new CommonResultResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			break;
		}
			
		case 61189:
		{
			GetFriendDetailResp entity = new GetFriendDetailResp();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			
			break;
		}
			
		case 61190:
		{
			ShakeFriend entity = new ShakeFriend();
			entity.readFrom(sis);
			inputData.setEntity(entity);
			break;
		}
		default:
			break;
		}
		
		// Posted to the main thread so handlers may touch views. The handler is called and
		// unregistered only when an entity exists; the sender and push item are removed in either
		// case, after the handler has run.
		STHandlerThread.postToMainThread(new Runnable() {
			
			@Override
			public void run() 
			{
				IPackageRespHandler handler = PackageRespHandlerMap.getMap(inputData.getShellPackageId());
				if(handler != null && inputData.getEntity() != null)
				{
					handler.onResp(inputData.getCmd(), inputData.getPackageId(), 
							inputData.getEntity());
					PackageRespHandlerMap.removeMap(inputData.getShellPackageId());
				}
				PackageSenderList.getInstance().removeShellPackageSender(inputData.getShellPackageId());
				PushInputList.getInstance().removePushInputData(inputData.getPushMsgId());	
			}
		});
	}
	
	/**
	 * Returns the entity's status; on false it shows the body bytes, turned into text with the
	 * platform default charset, in a short toast using the application context.
	 */
	private boolean processCommonBaseEntity(CommonRespEntity entity)
	{
		boolean status = entity.getStatus();
		
		if(status == false)
		{
			final String result = new String(entity.getBody());
			STHandlerThread.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MyApplication.getAppContext(), result, Toast.LENGTH_SHORT).show();	
				}
			});

		}
		
		return status;
	}
	/**
	 * Reads the stored account and password and calls login with a null handler, so no outcome is
	 * handled here.
	 */
	private void processGloabLoginRespPackage()
	{
		Log.i(TAG, "重新登录");
		AccountInformation account = AccountInformation.getInstance(); 
		String userAcount = account.getAccount();
		String userPwd = account.getPassword();
		Log.i(TAG, "processGloabLoginRespPackage acount = " + account.getAccount());
		AuthenticateAPI.login(userAcount, userPwd, null);
	}
	
	/**
	 * A null or empty number does nothing. When the phone is idle the call is placed at once from
	 * the current activity with the current time; during any other call state the number is kept
	 * in PhoneStateReceiver.mCallNumber instead of dialing.
	 */
	private void processCallReqPackage(final CommonStringReq req)
	{
		if(!StringUtil.isNullOrEmpty(req.data))
		{
			if(PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE)
			{
				PhoneUtils.phoneCall(MyActivityListManager.getInstance().getCurrentActivity(), req.data, System.currentTimeMillis());
			}
			else
			{
				PhoneStateReceiver.mCallNumber = req.data;
			}
		}
	}
	/**
	 * Sends command 60161 with a global package id; RespHandler keeps userId because it writes
	 * that id into the stored records when the reply arrives.
	 */
	private void processUserInfoNotify(int userId)
	{
		GetUserInfoReq req = new GetUserInfoReq(userId,"");
		NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), req, 
				new RespHandler(userId),true);
	}
	/**
	 * Acts only on action types 120, 121 and 123, and only when PonyDaChatting is current at check
	 * time; each passes sender, data and the action type itself to updateHostLike, so one screen
	 * method serves all three. Other types just keep the decoded entity.
	 */
	private void processTaskNotify2(final int cmd, PushInputData inputData)
	{
		final PushTaskNoticeMsg2 taskMsgReq2 = new PushTaskNoticeMsg2();
		// The body is read again from its start with a new stream; the stream opened in
		// processPushInputData is not used here.
		SafInputStream sis = new SafInputStream(inputData.getBody());
		taskMsgReq2.readFrom(sis);
		inputData.setEntity(taskMsgReq2);
		Log.v(TAG, "task type2 = " + (int)taskMsgReq2.getActionType());
		Log.v(TAG, "SenderId2 = " + taskMsgReq2.getSenderId());
		
		if(taskMsgReq2.getActionType() == 120)
		{
			if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
			{
				STHandlerThread.postToMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateHostLike(taskMsgReq2.getSenderId(), taskMsgReq2.getData(), taskMsgReq2.getActionType());						
					}
				});
			}
		}
		else if(taskMsgReq2.getActionType() == 121)
		{
			if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
			{
				STHandlerThread.postToMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateHostLike(taskMsgReq2.getSenderId(), taskMsgReq2.getData(), taskMsgReq2.getActionType());						
					}
				});
			}
		}

		else if(taskMsgReq2.getActionType() == 123)
		{
			if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
			{
				STHandlerThread.postToMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateHostLike(taskMsgReq2.getSenderId(), taskMsgReq2.getData(), taskMsgReq2.getActionType());						
					}
				});
			}
		}
	}
	/**
	 * Decodes a PushTaskNoticeMsg and branches on its action type. Branches either update the
	 * local database and unread counters, hand the notice to another handler, send a follow-up
	 * lookup, or update the current screen on the main thread. An action type with no branch only
	 * stores the entity.
	 */
	private void processTaskNotify(final int cmd,PushInputData inputData)
	{
		final PushTaskNoticeMsg taskMsgReq = new PushTaskNoticeMsg();
		SafInputStream sis = new SafInputStream(inputData.getBody());
		taskMsgReq.readFrom(sis);
		inputData.setEntity(taskMsgReq);
		Log.v(TAG, "task type = " + (int)taskMsgReq.getActionType());
		Log.v(TAG, "SenderId = " + taskMsgReq.getSenderId());
		Log.v(TAG, "ReceiveId = " + taskMsgReq.getReceiverId());
		
		// Marks the advice named by the resource as having a new reply, recounts unread advice
		// from the database into BaseActivity.unreadCounts, posts hub message 56 with the
		// resource, then refreshes the unread flag on the current screen.
		if(taskMsgReq.getActionType() == 40)
		{
			DBManager.getInstance().updateNewReply(AccountInformation.getInstance().getUserId(), taskMsgReq.getResource(), 1);
			
			BaseActivity.unreadCounts = DBManager.getInstance().queryAdviceUnreadReport(AccountInformation.getInstance().getUserId());
			MessageHubHandler.SendMessage(56, 0, 0, taskMsgReq.getResource());
			STHandlerThread.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					// the login, forgotten password and register screens show no unread flag
					if(!(MyActivityListManager.getInstance().getCurrentActivity() instanceof LoginActivity) && !(MyActivityListManager.getInstance().getCurrentActivity() instanceof ForgetPwdActivity)
						&& !(MyActivityListManager.getInstance().getCurrentActivity() instanceof RegisterActivity))
					{
						((BaseActivity)MyActivityListManager.getInstance().getCurrentActivity()).updateUnreadFlag();
					}
				}
			});
		}
		// action types 1 to 7 are group chat notices
		else if(taskMsgReq.getActionType() == 1 ||
				taskMsgReq.getActionType() == 2 ||
				taskMsgReq.getActionType() == 3 ||
				taskMsgReq.getActionType() == 4 ||
				taskMsgReq.getActionType() == 5 ||
				taskMsgReq.getActionType() == 6 ||
				taskMsgReq.getActionType() == 7
				)
		{
			// Group chat notices are handled on the push thread, without posting to the main
			// thread.
			GroupMessageHandler.handleMessage(taskMsgReq);
		}
		else if(taskMsgReq.getActionType() == 50)
		{
			// The MainActivity test runs inside the posted task, so the update is dropped if
			// another screen is showing by then.
			STHandlerThread.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					
					if(MyActivityListManager.getInstance().getCurrentActivity() instanceof MainActivity)
					{
						((MainActivity)MyActivityListManager.getInstance().getCurrentActivity()).updateActivity(cmd, taskMsgReq);
					}
				}
			});
			
		}
		else if(taskMsgReq.getActionType() == 12)
		{	
			// Builds a new-friend entry for the sender with from 20 and status 13, stamped with
			// the push timestamp and using the resource as the transaction id.
			final UserSummary summary = new UserSummary();
			summary.userId = taskMsgReq.getSenderId();
			summary.from = 20;
			summary.status = 13;
			summary.time = inputData.getTimestamp();
			summary.mTransId = taskMsgReq.getResource();
			UserSummary addSummary = SdcardDataBaseManager.getInstance().getNewFriend(AccountInformation.getInstance().getUserId(), summary.userId);
			// Skipped only when a stored entry already has status 11. For example, a repeat notice
			// whose stored entry has status 13 passes the check, bumps the stranger counter again
			// and stores the entry again; online pushes (offline 0) go to FriendEventHandler,
			// while offline ones fetch the sender's profile unless summary.init is set.
			if(addSummary == null || addSummary.status != 11)
			{
				BaseActivity.unreadStrangerMsg++;
				BaseActivity.setStrangerMsgCount(BaseActivity.unreadStrangerMsg);
				SdcardDataBaseManager.getInstance().insertNewFriend(AccountInformation.getInstance().getUserId(), summary);
				
				if(inputData.getOffline() == 0)
				{
					FriendEventHandler.handleAddFriendReq(summary);
				}
				else if(!summary.init)
				{
					GetUserInfoReq req = new GetUserInfoReq(summary.userId,"");
					NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), req, 
							new UserSummaryRespHandler(1, summary),true);
				}							
			}
		}
		else if(taskMsgReq.getActionType() == 30)
		{
			// Same entry as type 12 but with from 21, stored only when no entry exists for the
			// sender; there is no online or offline split and the profile is fetched unless init
			// is set.
			final UserSummary summary = new UserSummary();
			summary.userId = taskMsgReq.getSenderId();
			summary.from = 21;
			summary.status = 13;
			summary.time = inputData.getTimestamp();
			summary.mTransId = taskMsgReq.getResource();
			UserSummary addSummary = SdcardDataBaseManager.getInstance().getNewFriend(AccountInformation.getInstance().getUserId(), summary.userId);
			if(addSummary == null)
			{
				SdcardDataBaseManager.getInstance().insertNewFriend(AccountInformation.getInstance().getUserId(), summary);
				
				BaseActivity.unreadStrangerMsg++;
				BaseActivity.setStrangerMsgCount(BaseActivity.unreadStrangerMsg);
				if(!summary.init)
				{
					GetUserInfoReq req = new GetUserInfoReq(summary.userId,"");
					NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), req, 
							new UserSummaryRespHandler(1, summary),true);
				}							
			}
		}
		else if(taskMsgReq.getActionType() == 20)
		{
			// Reuses the stored add-friend request for the sender if there is one, otherwise
			// starts a new entry with just the sender id, before stamping time, transaction id and
			// status 13.
			UserSummary newFriend = SdcardDataBaseManager.getInstance().getAddFriendRequest(AccountInformation.getInstance().getUserId(), taskMsgReq.getSenderId());
			if(newFriend == null)
			{
				newFriend = new UserSummary();
				newFriend.userId = taskMsgReq.getSenderId();
			}
			
			newFriend.time = inputData.getTimestamp();
			newFriend.mTransId = taskMsgReq.getResource();
			newFriend.status = 13;
			SdcardDataBaseManager.getInstance().insertFriend(AccountInformation.getInstance().getUserId(), newFriend, true);
			// Offline notices only raise the unread friend counter; online ones go to
			// FriendEventHandler with 50. Either way the sender's pending new-friend entry is
			// deleted afterwards.
			if(inputData.getOffline() == 1)
			{
				BaseActivity.unreadFriendMsg++;
				BaseActivity.setFriendMsgCount(BaseActivity.unreadFriendMsg);
			}
			else
			{
				FriendEventHandler.handleAddFriendResp(newFriend, 50);
			}
			SdcardDataBaseManager.getInstance().deleteNewFriend(
					AccountInformation.getInstance().getUserId(), taskMsgReq.getSenderId());
		}
		else if(taskMsgReq.getActionType() == 13)
		{
			// Removes the sender from the current user's friend table.
			SdcardDataBaseManager.getInstance().deleteFriend(
					AccountInformation.getInstance().getUserId(), taskMsgReq.getSenderId());
		}
		else if(taskMsgReq.getActionType() == 60)
		{
			Log.v(TAG, "群GROUP_INFORMATION_CHANGE = 60");
			// The receiver id is used as the group number; the reply to command 57353 lands in
			// RespHandler, which stores the group and updates GroupManager.
			GetGroupInfoReq req = new GetGroupInfoReq(taskMsgReq.getReceiverId());
			NetworkManager.getInstance().sendUdpEntity(57353, ShellPackageSender.getGlobalPackageId(), req,
					new RespHandler(taskMsgReq.getReceiverId()),true);
			Log.v(TAG, "groupNum = " + taskMsgReq.getReceiverId());
		}
		else if(taskMsgReq.getActionType() == 110)
		{
			STHandlerThread.postToMainThread(new Runnable() {
				
				@Override
				public void run() 
				{
					// The saved preference value is reset to 0 inside the posted task, whether or
					// not PonyDaChatting is current.
					PreferUtil.saveLong("application_settting", "pony_da_topic_report_date", 0L);
					if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
					{
						((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateTopicNotify(taskMsgReq.getResource());
					}
				}
			});
		}
		else if(taskMsgReq.getActionType() == 111)
		{
			STHandlerThread.postToMainThread(new Runnable() {
				
				@Override
				public void run() 
				{
					if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
					{
						((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateHostLeft(taskMsgReq.getSenderId());
					}
				}
			});
		}
		else if(taskMsgReq.getActionType() == 112)
		{
			// A locally stored profile is turned into a SimpleUserInfo on the main thread; without
			// one, the profile is fetched and UserSummaryRespHandler mode 2 carries the resource
			// forward to the same screen update.
			final DetailAccountInfo userInfo = SdcardDataBaseManager.getInstance().getUser(AccountInformation.getInstance().getUserId(), taskMsgReq.getSenderId());
			if(userInfo != null)
			{
				STHandlerThread.postToMainThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						SimpleUserInfo simpleInfo = new SimpleUserInfo();
						simpleInfo.UserId = userInfo.mUserId;
						simpleInfo.NickName = userInfo.mNickName;
						simpleInfo.mHeadImgUrl = userInfo.mHeadImageUrl;
						simpleInfo.Sex = userInfo.mSex;
						
						if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
						{
							((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateHostInfoNotify(simpleInfo, taskMsgReq.getResource());
						}
					}
				});
			}
			else
			{
				GetUserInfoReq req = new GetUserInfoReq(taskMsgReq.getSenderId(),"");
				SimpleUserInfo simpleInfo = new SimpleUserInfo();
				simpleInfo.UserId = taskMsgReq.getSenderId();
				NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), req,
						new UserSummaryRespHandler(2, simpleInfo, taskMsgReq.getResource()),true);
			}
		}
		else if(taskMsgReq.getActionType() == 115)
		{
			// The screen is checked before posting and again inside the task, because the current
			// activity can change before the task runs.
			if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
			{
				STHandlerThread.postToMainThread(new Runnable() 
				{	
					@Override
					public void run() 
					{
						if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
						{
							((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateHostForceLeft(taskMsgReq.getSenderId(), taskMsgReq.getReceiverId(), taskMsgReq.getResource());
						}
					}
				});
			}
		}
		else if(taskMsgReq.getActionType() == 118)
		{
			// With a stored profile the member entry update is posted only when PonyDaChatting is
			// current now; without one, the profile is fetched with mode 3 and empty extra data.
			final DetailAccountInfo userInfo = SdcardDataBaseManager.getInstance().getUser(AccountInformation.getInstance().getUserId(), taskMsgReq.getSenderId());
			if(userInfo != null)
			{
				if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
				{
					STHandlerThread.postToMainThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							SimpleUserInfo simpleInfo = new SimpleUserInfo();
							simpleInfo.UserId = userInfo.mUserId;
							simpleInfo.NickName = userInfo.mNickName;
							simpleInfo.mHeadImgUrl = userInfo.mHeadImageUrl;
							simpleInfo.Sex = userInfo.mSex;
							
							if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
							{
								((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateMemEntry(simpleInfo);
							}
						}
					});
				}
			}
			else
			{
				GetUserInfoReq req = new GetUserInfoReq(taskMsgReq.getSenderId(),"");
				SimpleUserInfo simpleInfo = new SimpleUserInfo();
				simpleInfo.UserId = taskMsgReq.getSenderId();
				NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), req,
						new UserSummaryRespHandler(3, simpleInfo, ""),true);
			}
	
		}
		else if(taskMsgReq.getActionType() == 113)
		{
			// Both the sender and the receiver id go to updateMemLeft.
			if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
			{
				STHandlerThread.postToMainThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
						{
							((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateMemLeft(taskMsgReq.getSenderId(), taskMsgReq.getReceiverId());
						}
					}
				});
			}
		}

	}
	
	/**
	 * Receives replies to lookups this class sends and branches on the command: 60161 stores the
	 * profile both as a detail user and as a group member, and 57353 stores the group and updates
	 * GroupManager. Failures are ignored, as onException does nothing.
	 */
	private class RespHandler implements IPackageRespHandler
	{
		/**
		 * The id passed in when the request was sent; only the 60161 branch uses it, since the
		 * 57353 request passes a group number here.
		 */
		private int mUserId = 0;

		public RespHandler(int userId)
		{
			mUserId = userId;
		}
		@Override
		public void onException(int cmd, int packageId, int status, String extraInfo) 
		{
			
			
		}

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) 
		{
			switch(cmd)
			{
			case 60161:
				GetUserInfoResp resp = (GetUserInfoResp)entity;
				DetailAccountInfo detailInfo = new DetailAccountInfo();
				// The id comes from the request and is set before the reply's fields are copied
				// in.
				detailInfo.mUserId = mUserId;
				detailInfo.copyFrom(resp);
				SdcardDataBaseManager.getInstance().insertDetailUser(AccountInformation.getInstance().getUserId(), detailInfo);
				GroupMember mem = new GroupMember();
				mem.copyFrom(mUserId, resp);
				SdcardDataBaseManager.getInstance().insertGroupMem(AccountInformation.getInstance().getUserId(), mem);		
				break;
			
			case 57353:
				Log.v(TAG, "群信息更改V1X_CMD_GETTING_GROUP_INFO = " + Integer.toHexString(cmd));
				GroupInfo group = (GroupInfo)entity;
				// A new GroupInfo filled by copyOf is what gets stored and handed to GroupManager,
				// not the reply entity itself.
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.copyOf(group);
				SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(), groupInfo);
				Log.v(TAG, "群号 = " + group.GroupNum);
				Log.v(TAG, "群名称 = " + group.GroupName);
				Log.v(TAG, "群简介 = " + group.Intro);
				GroupManager.getinstance().updateGroup(groupInfo);
				Log.v(TAG, "群简介 ()= " + groupInfo.Intro);
				break;
			}
		}
	}

	/**
	 * One handler type serves three follow-up lookups chosen by actionType: 1 fills a new-friend
	 * UserSummary, 2 feeds a host info update, 3 feeds a member entry update. Only 60161 replies
	 * are acted on, and failures leave the entries without profile fields.
	 */
	private class UserSummaryRespHandler implements IPackageRespHandler
	{
		private UserSummary summary;
		private int actionType = 0;
		private SimpleUserInfo mSimpleInfo;
		/**
		 * Passed on to updateHostInfoNotify in mode 2; the type 118 lookup passes an empty string.
		 */
		private String mExtData = "";
		/**
		 * Constructor used by action types 12 and 30 with mode 1; mSimpleInfo stays unset.
		 */
		public UserSummaryRespHandler(int actionType, UserSummary summary)
		{
			this.summary = summary;
			this.actionType = actionType;
		}
		/**
		 * Constructor used by modes 2 and 3; summary stays unset.
		 */
		public UserSummaryRespHandler(int actionType, SimpleUserInfo simpleInfo, String extData)
		{
			this.actionType = actionType;
			mSimpleInfo = simpleInfo;
			mExtData = extData;
		}
		@Override
		public void onException(int cmd, int packageId, int status, String extraInfo) 
		{
			
		}

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) 
		{
			
			if(cmd == 60161)
			{
				GetUserInfoResp resp = (GetUserInfoResp)entity;
				if(actionType == 1)
				{
					// The reply goes through a DetailAccountInfo and its fields are copied onto
					// the summary, which is inserted again so the stored new-friend entry gains
					// name, sex, head image and voice tag.
					DetailAccountInfo detailInfo = new DetailAccountInfo();
					detailInfo.copyFrom(resp);
					summary.nickName = detailInfo.mNickName;
					summary.sex = detailInfo.mSex;
					summary.headImgUrl = detailInfo.mHeadImageUrl;
					summary.headImgFile = detailInfo.mHeadImageFile;
					summary.voiceTagUrl = detailInfo.mVoiceTagUrl;
					summary.voiceTagFile = detailInfo.mVoiceTagFile;
					SdcardDataBaseManager.getInstance().insertNewFriend(AccountInformation.getInstance().getUserId(), summary);
					
				}
				else if(actionType == 2)
				{
					// Fills name, head image url and sex from the reply, updates the host info on
					// the main thread if PonyDaChatting is current, then saves the full profile
					// locally.
					mSimpleInfo.NickName = resp.mNickName;
					mSimpleInfo.mHeadImgUrl = resp.mHeadImgUrl;
					mSimpleInfo.Sex = resp.mSex;
					STHandlerThread.postToMainThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
							{
								((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateHostInfoNotify(mSimpleInfo, mExtData);
							}
						}
					});
					
					DetailAccountInfo detailInfo = new DetailAccountInfo();
					detailInfo.copyFrom(resp);
					SdcardDataBaseManager.getInstance().insertDetailUser(AccountInformation.getInstance().getUserId(), detailInfo);
				}
				else if(actionType == 3)
				{
					// Same fields as mode 2 but feeds updateMemEntry, and the profile is not
					// saved.
					mSimpleInfo.NickName = resp.mNickName;
					mSimpleInfo.mHeadImgUrl = resp.mHeadImgUrl;
					mSimpleInfo.Sex = resp.mSex;
					STHandlerThread.postToMainThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							if(MyActivityListManager.getInstance().getCurrentActivity() instanceof PonyDaChatting)
							{
								((PonyDaChatting)MyActivityListManager.getInstance().getCurrentActivity()).updateMemEntry(mSimpleInfo);
							}
						}
					});
				}
			}	
		}
	}
}
