/*
 * Keeps the in-memory list of chat voice messages as a process-wide singleton reached through
 * getInstance. msgList runs from oldest to newest: loadMsg prepends records read through
 * SdcardDataBaseManager, addMsgInfo appends live ones, and getLastMsg reads the tail. The update
 * methods change entries in place and notify the registered IMsgDataChangedListener, with isNewMsg
 * true only for appended messages. A separate sendingList tracks outgoing messages. scanVoiceList,
 * driven by a Timer, marks those older than eight seconds as failed by posting the change to the
 * main thread.
 */
package com.brilerix.sdk.storage;

import android.text.TextUtils;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.chatting.GroupMember;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.chatting.VoiceInformation;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MsgDatabase 
{
	private static final String TAG = "MsgDatabase";
	/**
	 * Ten minutes in milliseconds (600000).
	 */
	public final static int INTERVERL = 1000*60*10;    // 十分钟
	private static MsgDatabase database = null;
	
	private static Object syncObject = new Object();
	
	/**
	 * The maps are created by the constructor, so they exist only after getInstance has run.
	 * msgList is created when the class loads.
	 */
	private static Map<Integer, List<MsgInfo>> msgMap = null;
	private static Map<String, Integer> voiceIdMap = null;
	private static List<MsgInfo> msgList = new LinkedList<MsgInfo>();
	
	private Timer updateVoiceStateTimer;
	
	/**
	 * Outgoing messages waiting for confirmation. Entries leave through removeSendingMsg or
	 * through the timeout in scanVoiceList.
	 */
	private List<MsgInfo> sendingList = null;
	
	IMsgDataChangedListener dataChangedListener; 
	
	private MsgDatabase()
	{
		msgMap	= new HashMap<Integer, List<MsgInfo>>();
		voiceIdMap = new HashMap<String, Integer>();
		sendingList = new ArrayList<MsgInfo>();
		
	}
	
	
	public static MsgDatabase getInstance()
	{
		// Double-checked creation: the unlocked test skips the lock once the instance exists, and
		// the locked test stops two threads from both constructing it.
		if (database == null)
		{
			synchronized(syncObject) 
			{
				if(database == null) {
					database = new MsgDatabase();
				}
			}
		}
		return database; 
		
	}

	public void setMsgDataChangedListener(IMsgDataChangedListener l)
	{
	    // Only one listener is held. A new call replaces the previous one, and passing null stops
	    // notifications.
	    dataChangedListener = l;
	}

	/**
	 * 获得消息总数
	 * */
	public int getMsgCount() {
		int count = msgList.size();
		return count;
	}
	
	//	获取消息列表
	public List<MsgInfo> getMsgList() 
	{
		return msgList;
	}
	
	//获取消息信息
	public MsgInfo getMsgInfo(int location)
	{
	      // Out-of-range positions return null instead of throwing.
	      if (location > -1 && location < msgList.size())
	      {
	          return msgList.get(location);
	      }

	      return null;
	}
	
	//  获取消息信息
	public MsgInfo getMsgInfo(String id) 
	{
		if(StringUtil.isNullOrEmpty(id))
		{
			return null;
		}
		
		// Linear search from the oldest entry, where the first match wins. A null or empty id
		// returns null without searching.
		for (int i=0; i< msgList.size(); ++i) 
		{
		    MsgInfo msgInfo = msgList.get(i);
			if (msgInfo != null && id.equals(msgInfo.id)) 
			{
				return msgInfo;
			}
		}
		
		return null;
	}
	
	// 增加消息，与最近两条消息重复时忽略
	public void addMsgInfo(MsgInfo msgInfo)
	{
	    // The duplicate check compares only against the last two entries, e.g. with [A,B,C],
	    // adding B is ignored (it matches index 1) but adding A is appended. Messages with empty
	    // ids are appended without any check.
	    if (!StringUtil.isNullOrEmpty(msgInfo.id))
	    {
	        int startIndex = msgList.size() - 1;
	        
	        for (int i=startIndex; i > -1 && (i>startIndex - 2); --i)
	        {
	            MsgInfo MsgInfo = msgList.get(i);
	            if (MsgInfo != null && TextUtils.equals(msgInfo.id, MsgInfo.id)) {
	                return;
	            }
	        }
	    }
	    
	    msgList.add(msgInfo);
	    
	    if(dataChangedListener != null)
		dataChangedListener.onMsgDataChanged(msgInfo, true);
	}
	
	//更新用户信息
	public void updateMsgInfo(int userId, String headImgUrl, String nickName)
	{
        for (int i = 0; i < msgList.size(); i++)
        {
            MsgInfo msgInfo = msgList.get(i);
            
            // Every entry from this sender is updated and reported separately, so one call can
            // fire the listener several times.
            if (msgInfo.mUserId == userId)
            {
                msgInfo.mImgUrl = headImgUrl;
                msgInfo.senderName = nickName;
                
                if(dataChangedListener != null)
        		dataChangedListener.onMsgDataChanged(msgInfo, false);
            }
        }
	}

	// 更新消息
	public void updateMsgInfoBackward(String msgId, int states)
	{
		// Searches from the newest entry and stops at the first match.
		for (int i = msgList.size() - 1; i > -1; --i)
		{
			MsgInfo msgInfo = msgList.get(i);

			if (msgInfo == null)
			{
				continue;
			}

			if (TextUtils.equals(msgInfo.id, msgId))
			{
			    // Status 2 is STATE_SENT. The stored voice record is set to state 1, which loadMsg
			    // maps back to STATE_SENT for outgoing messages on the next load.
			    if(states == 2){//消息发送成功时再修改本地数据库消息状态
			        SdcardDataBaseManager.getInstance().updateVoiceState(AccountInformation.getInstance().getUserId(), msgInfo.Attachment, 1);
			    }
			    
			    msgInfo.setStatus(states);
			    
			    if(dataChangedListener != null)
				dataChangedListener.onMsgDataChanged(msgInfo, false);

			    break;
			}
		}
	}

	// 更新消息
	public void updateMsgInfoNeedDownloadStaus(String msgId, boolean needDownload)
	{
		for (int i = msgList.size() - 1; i > -1; --i)
		{
			MsgInfo msgInfo = msgList.get(i);

			if (msgInfo == null)
			{
				continue;
			}

			if (msgInfo.id.equals(msgId))
			{
			    msgInfo.needDownload = needDownload;
			    // The matched message is also marked read, whatever its previous status was.
			    msgInfo.setStatus(MsgInfo.STATE_READ);

			    if(dataChangedListener != null)
				dataChangedListener.onMsgDataChanged(msgInfo, false);

			    break;
			}
		}
	}

	// 删除消息
	public void removeMsg(String id) {
		for(int i=0; i<msgList.size(); ++i) {
			if (id.equals(msgList.get(i).id)) {
				// Decrementing i rechecks the element that shifted into the removed slot, so every
				// entry with this id is removed, consecutive ones included.
				msgList.remove(i--);
			}
		}
	}

	// 删除消息
	public void removeMsg() {
		ArrayList<MsgInfo> msgs = new ArrayList<MsgInfo>();
		
		// Collects first and removes afterwards, so removals don't shift indices during the scan.
		// The stored voice of each removed message is deleted by its attachment name.
		for(int i=0;i<msgList.size();i++)
		{
			if(msgList.get(i).isDelete)
			{
				msgs.add(msgList.get(i));
			}
		}
		
		for(int i=0;i<msgs.size();i++)
		{
			msgList.remove(msgs.get(i));
			// 删除语音文件附件
			SdcardDataBaseManager.getInstance().deleteVoice(msgs.get(i).Attachment);
		}
	}

	//  加载语音
	public void loadMsg(int voiceId, int chatId) {
		// Reads the stored voice records for the current account and this chat, passing voiceId to
		// the query.
		List<VoiceInformation> voicesInfo = SdcardDataBaseManager.getInstance().getVoiceList(AccountInformation.getInstance().getUserId(),
						chatId, voiceId);
		if (voicesInfo != null && voicesInfo.size() > 0) {
			MsgInfo msgInfo = null;

			for (int i = 0; i < voicesInfo.size(); ++i) {
				VoiceInformation voiceInfo = voicesInfo.get(i);
				msgInfo = new MsgInfo();
				msgInfo.voiceId = voiceInfo.voiceID;
				msgInfo.senderGroupNumber = voiceInfo.groupID;
				msgInfo.Attachment = voiceInfo.voiceName;
				msgInfo.id = voiceInfo.guid;
				msgInfo.mUserId = voiceInfo.senderUserId;
                msgInfo.chatType = voiceInfo.chatType;
                msgInfo.contentType = voiceInfo.contentType;
                if (!StringUtil.isNullOrEmpty(voiceInfo.imageFile))
                {
                    msgInfo.imageFile = voiceInfo.imageFile;
                    msgInfo.image = BitmapUtil.getBitmapNative(voiceInfo.imageFile);
                }

                // Sender name and avatar come from the group member record in group chats, or from
                // the friend record for the chat id in private chats. Other chat types keep the
                // default empty values.
                if (msgInfo.chatType == MsgInfo.GROUP_CHAT_TYPE)
                {
                    GroupMember groupMember = SdcardDataBaseManager.getInstance().
                            getGroupMem(AccountInformation.getInstance().getUserId(), chatId, msgInfo.mUserId);
                    if(groupMember != null)
                    {
                        msgInfo.senderName = groupMember.getUserInfo().NickName;
                        msgInfo.mImgUrl = groupMember.getUserInfo().mHeadImgUrl;
                    }
                }
                else if (msgInfo.chatType == MsgInfo.PRIVATE_CHAT_TYPE)
                {
                    UserSummary friendInfo = SdcardDataBaseManager.getInstance().
                            getFriend(AccountInformation.getInstance().getUserId(), chatId);
                    
                    if(friendInfo != null)
                    {
                        msgInfo.senderName = friendInfo.nickName;
                        msgInfo.mImgUrl = friendInfo.headImgUrl;
                    }
                }
				
				// 发送时间
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try
				{
				    // An empty or unparsable time leaves sentTime null. A parse failure is only
				    // printed.
				    if (!StringUtil.isNullOrEmpty(voiceInfo.voiceCreateTime))
				    {
				        msgInfo.sentTime = format.parse(voiceInfo.voiceCreateTime);
				    }
				}
				catch (ParseException e) 
				{
					e.printStackTrace();
				}

				// voiceType 1 means incoming, where state 1 marks the message read. Any other type
				// is outgoing, where state 1 means sent and every other state means failed.
				// Incoming records in other states keep STATE_UNKNOWN.
				if (voiceInfo.voiceType == 1) {
					msgInfo.type = MsgInfo.INCOMING_VOICE;
					if (voiceInfo.voiceState == 1) 
					{
						msgInfo.setStatus(MsgInfo.STATE_READ);
					}
				}
				else {
					msgInfo.type = MsgInfo.OUTGOING_VOICE;
					if (voiceInfo.voiceState == 1) {
						msgInfo.setStatus(MsgInfo.STATE_SENT);
					} 
					else 
					{
						msgInfo.setStatus(MsgInfo.STATE_FAILED);
					}
				}
				msgInfo.timeTag = voiceInfo.timeTag;
				msgInfo.needDownload = voiceInfo.needDownload;
				msgInfo.voiceUrl = voiceInfo.url;
				// Each record is inserted at the front, so the batch comes out in the reverse of
				// its query order and sits before the messages already in the list.
				msgList.add(0, msgInfo);
			}
		}
	}

	// 获取最新的消息
	public MsgInfo getLastMsg() {

		return msgList.size() <= 0 ? null : msgList.get(msgList.size() - 1);
	}
	
	
	//	清除List集合
	public void clear() {
		// Empties the shared collections but leaves sendingList and the listener unchanged.
		msgMap.clear();
		voiceIdMap.clear();
		msgList.clear();
	}
	
	
	
	//添加发送状态的消息
	public void addSendingVoice(MsgInfo voice) {
		if (null == sendingList) {
			sendingList = new ArrayList<MsgInfo>();
		}
		sendingList.add(voice);

	}
	
	//开启定时扫描发送状态的消息的定时器
	private void startUpdateVoiceTimer() {
		// Runs scanVoiceList on the Timer's background thread every four seconds, starting four
		// seconds after this call.
		updateVoiceStateTimer = new Timer();
		updateVoiceStateTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				scanVoiceList();
			}

		}, 4 * 1000, 4 * 1000);
	}
	

	//	扫描发送状态的消息，超时的标记为发送失败
	private void scanVoiceList() 
	{
		System.out.println("MsgDatabase scanVoiceList()");
		if (sendingList.size() >= 1) 
		{
			Date currentTime = new Date();
			for (int i = 0; i < sendingList.size(); i++) 
			{
				long time = currentTime.getTime()
						- sendingList.get(i).sentTime.getTime();
				// The timeout is eight seconds after sentTime, e.g. sent at 10:00:00 and scanned
				// at 10:00:09 gives 9000 ms, so the message fails. The status update and the
				// removal run on the main thread, not on the timer thread.
				if (time > 8 * 1000)
				{
				    final MsgInfo m = sendingList.get(i);
				    
				    STHandlerThread.postToMainThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            updateMsgInfoBackward(m.id, MsgInfo.STATE_FAILED);
                            sendingList.remove(m);
                        }
                    });
				}
			}
		}
	}
	
	public void removeSendingMsg(String msgId) {
		for (int i = 0; i < sendingList.size(); i++) 
		{
			if (sendingList.get(i).id.equals(msgId)) 
			{
				sendingList.remove(i);
			}
		}
	}

	public void deleteVoiceByGroupNum(int groupNum){
		// Empties the whole in-memory list, not only this group's messages, and then deletes the
		// stored voices of the group.
		msgList.clear();
		
		SdcardDataBaseManager.getInstance().deleteVoice(groupNum);
	}
	
	
	public static interface IMsgDataChangedListener
	{
	    /**
	     * isNewMsg is true when a message was appended and false when an existing one changed.
	     */
	    public void onMsgDataChanged(MsgInfo msg, boolean isNewMsg);
	}
}
