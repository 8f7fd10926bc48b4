/*
 * Plain mutable record of one voice or chat message, with public fields and no behaviour.
 */
package com.brilerix.sdk.bizmodule.chatting;

public class VoiceInformation
{
	/**
	 * The sent/read, unsent/unread and incoming/outgoing constants reuse the values 1 and 2, so a
	 * stored number only has meaning together with the field it came from.
	 */
	public static final int HAVE_SENT = 1;
	public static final int HAVE_READ = 1;
	public static final int UN_SENT = 2;
	public static final int UN_READ = 2;
	public static final int INCOMING = 1;
	public static final int OUTCOMING = 2;
	public int voiceID;
	public int voiceType;
	public int senderUserId;
	public String senderName = "";
	public int voiceLength;
	public int voiceState;
	public String voiceName = "";
	public String imageFile = "";
	public int groupID;
	public String guid = "";
	public int chatType = 0;
	public int contentType = 0;
	public String voiceCreateTime = "";
	public boolean needDownload = false;
	public long mTimestamp = 0;
	public long userId;
	public String url = "";
	public int timeTag;

}
