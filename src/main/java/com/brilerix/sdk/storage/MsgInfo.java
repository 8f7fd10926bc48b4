/*
 * Holds one chat message as MsgDatabase builds it from stored voice records or from live input,
 * with public fields for content, sender, timing and download state. Status, message type and chat
 * type are plain int codes defined here. The status is read and written through accessors, while
 * the other fields are set directly.
 */
package com.brilerix.sdk.storage;

import android.graphics.Bitmap;

import com.brilerix.sdk.basemodule.voice.AmrParser;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.util.Date;

public class MsgInfo {
	public String id = ""; // 语音ID
	public int voiceId = 0; // 对方语音ID
	public int senderGroupNumber = 0; // 语音 群ID
	public String senderPhoneNumber = ""; // 语音 手机号
	public String senderName = ""; // 语音 呢称

	public String Text = ""; // 语音 文本
	public String Attachment = ""; // 语音 附件

	public Bitmap image = null;
	public String imageFile = "";
	
	public Date sentTime; // 发送时间
	
	
	public int   mUserId = 0;
	public int   mToUserId = 0;
	//语音、文字时间戳
	public long  timestamp = 0;
	public int   type = 0;
	
	public int		chatType		= 0;
	public int	contentType		= 0;
	
	public int		duration		= 0;
	public String   mImgUrl = "";
	
	// 对应msg数据库表中的timeTag字段
	public volatile int timeTag = 0;
	// 对应msg数据库表中的voiceUrl字段
	public String voiceUrl = "";
	public boolean needDownload = false;
	
	public boolean isDelete = false;

	// 语音消息状态
	private int status = 0;
	
	public static final int CONTENT_TEXT = 1;
	public static final int CONTENT_PIC = 2;
	public static final int CONTENT_VOICE = 3;
	
	// 消息状态
	public static final int STATE_UNKNOWN 		= 0;
	/**
	 * MsgDatabase sets STATE_SENT on confirmed sends, STATE_FAILED on timeouts and STATE_READ when
	 * download status changes.
	 */
	public static final int STATE_SENDING 		= 1;
	public static final int STATE_SENT 			= 2;
	public static final int STATE_REACH 		= 3;
	public static final int STATE_READ 			= 4;
	public static final int STATE_FAILED 		= 5;
	
	// 消息类型
	public static final int INCOMING_VOICE 		= 6;
	public static final int OUTGOING_VOICE 		= 7;

	
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isRead() 
	{
		// Only STATE_READ counts as read; sent or reached messages return false.
		return status == STATE_READ;
	}
	
	
	/** 判断是否为语音消息 */
	public static final int MSG_VOICE = 21;	
	
	// 聊天类型
	public static final int GROUP_CHAT_TYPE 	= 26;
	public static final int PRIVATE_CHAT_TYPE 	= 25;
	public static final int PONY_DA_CHAT_TYPE   = 27;
	
	//  返回语音时长
	public int getDuration() 
	{		
		// A stored positive duration wins. Otherwise the AMR attachment is parsed, and the result
		// never drops below 1, e.g. a parse that returns 0 and a missing file both give 1.
		if (duration > 0){
			return duration;
		}
		//当接收其他人发的语音的时候，并且时长为0时，就去取文件的时长
		if(!StringUtil.isNullOrEmpty(Attachment) && FileOperationUtil.fileExists(Attachment))
		{
			int time = AmrParser.getDuration(Attachment);
			return time > 0 ? time : 1;
		}
		return 1;
	}
	
	public boolean isOutgoing() 
	{
		// Incoming messages, and any type other than OUTGOING_VOICE, return false.
		return type == OUTGOING_VOICE;
	}
	
}
