/*
 * Holds one recorded voice message: its id, file location, direction (10 incoming, 11 outgoing),
 * group number and delivery state, one of the STATE_ constants 0 through 5.
 */
package com.brilerix.sdk.basemodule.voice;

/**
 * 录音的语音信息，
 */
public class VoiceInfo {
	public static final int OUTGOING_VOICE = 11;
	public static final int INCOMING_VOICE = 10; 
	public static final int STATE_UNKNOWN = 0; 
	public static final int STATE_SENDING = 1;
    public static final int STATE_SENT = 2;
    public static final int STATE_REACH = 3;
    public static final int STATE_READ = 4;
    public static final int STATE_FAILED = 5;
	
    
	/**语音id**/
	public String mId = "";
	/**录音文件存放位置**/
	public String mAttachment = "";
	/**录音方向**/
	public int mDirection = 0;
	/**群组聊天的群组id**/
	public int mChatGroupNum = 0;
	/**录音状态**/
	public int mState = 0;
	public VoiceInfo(){
		
	}
	
	/**
	 * Stores the value as given, with no check against the STATE_ constants.
	 */
	public void setStatus(int status){
		mState = status;
	}
	

}
