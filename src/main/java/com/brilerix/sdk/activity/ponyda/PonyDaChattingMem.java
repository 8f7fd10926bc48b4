/*
 * Holds one chat member's user info, voice playback state, voice length, voice timestamp and the
 * isMe flag the chatting adapter draws as a red border.
 */
package com.brilerix.sdk.activity.ponyda;

import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;

public class PonyDaChattingMem {
	
	public static final int IDLE = 1;
	public static final int PLAYING = 2;
	public static final int READY_TO_PLAY = 3;
	
	public SimpleUserInfo userInfo = new SimpleUserInfo();
	public int voiceStatus = IDLE;
	public int voiceLen = 0;
	public boolean isMe = false;
	public long voiceTimestamp = 0;

}
