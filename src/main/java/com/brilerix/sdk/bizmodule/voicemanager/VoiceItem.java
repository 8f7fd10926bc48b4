package com.brilerix.sdk.bizmodule.voicemanager;

/**
 * 语音数据项
 */
public class VoiceItem {
	public String voiceId; //语音Id
	public boolean haveDownloaded;    //是否已经下载
	public int priority;    //在队列中的优先级
	public int voiceType;    //语音类型：1：好友私聊；2：群组聊天
	public Object voiceMsg;    //音频消息

	/**
	 * Values for voiceType; addVoiceItem compares the item against PRIVATE_CHAT.
	 */
	public static final int PRIVATE_CHAT = 1;	//好友私聊
	public static final int GROUP_CHAT = 2;	//群组聊天
}
