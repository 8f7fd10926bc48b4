/*
 * Constants for group settings: int codes 1 to 4 name the setting being edited, and byte ids and
 * values mark the voice and location fields and their states, with open being 0 for voice but 1
 * for location sharing.
 */
package com.brilerix.sdk.activity.chatting;

public class GroupSettingType {
public final static int GROUP_SETTING_NAME=1;
public final static int GROUP_SETTING_PWD=2;
public final static int GROUP_SETTING_INTRO=3;
public final static int GROUP_SETTING_HEADIMG=4;
	
//是否开启语音聊天字段(禁言)
public final static byte GROUP_SETTING_VOICE = 0x01;

//是否开启位置分享字段
public final static byte GROUP_SETTING_SHARE_LOCATION = 0x02;

//是否开启语音聊天(开启)
public final static byte VOICE_OPEN = 0x00;	

//是否开启语音聊天(禁言)
public final static byte VOICE_CLOSE = 0x01;

//是否开启位置分享(开启)
public final static byte LOCATION_SHARE_OPEN = 0x01;

//是否开启位置分享(关闭)
public final static byte LOCATION_SHARE_CLOSE = 0x00;
}
