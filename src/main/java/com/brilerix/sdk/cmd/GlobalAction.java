/*
 * App-wide action numbers, each a distinct int from 1 to 31 with 3 and 14 unassigned. They cover
 * music playback, chat recording, sharing, quick buttons and the five FM channel keys. Names
 * shared with the screen action classes, such as ACTION_CONFIRM, carry different values here, so
 * constants from different classes must not be mixed.
 */
package com.brilerix.sdk.cmd;

public class GlobalAction {
	
	/*
	 * 播放上一首
	 */
	
	public static final int ACTION_PREVIOUS_SONG = 1;
	
	/*
	 * 播放下一首
	 */
	public static final int ACTION_NEXT_SONG = 2;
	
	/*
	 * 开始聊天录音
	 */
	public static final int ACTION_CHAT_RECORD_BEGIN = 5;
	
	/*
	 * 结束聊天录音
	 */
	public static final int ACTION_CHAT_RECORD_END = 12;
	
	/*
	 * 移入 选择项  
	 */
	public static final int ACTION_JUMP_SELECT_ACTIVITY = 4;
	
	/*
	 * 点击了喜欢按钮
	 */
	public static final int ACTION_LIKE_NOLIKE_MUSIC = 6;
	
	/*
	 * 播放音乐
	 */
	public static final int ACTION_PLAY_MUSIC = 7;
	
	/*
	 * 已知路况，进行分享
	 */
	public static final int ACTION_SHARE_ROAD = 8;
	/*
	 * 暂停音乐
	 */
	public static final int ACTION_PAUSE_MUSIC = 10;
	
	/*
	 * 删除音乐
	 */
	public static final int ACTION_DELETE_MUSIC = 9;

	/*
	 * 分享交通信息
	 */
	public static final int ACTION_SHARE_TRAFFIC = 11;

	/**
	 * The global knob-turn values. ContactActivityAction uses 5 and 6 for the same two names.
	 */
	public static final int ACTION_CLOCK_WISE_ONCLICK = 13;
	
	/**
	 * Set to 15 rather than 14, so 14 stays unassigned.
	 */
	public static final int ACTION_ANTI_CLOCK_WISE_CLICK = 15;
	
	/**
	 * Set to 16 here, while every screen action class uses 2 for ACTION_CONFIRM.
	 */
	public static final int ACTION_CONFIRM = 16;
	
	/**
	 * 点击了快速拍照按钮
	 */
	public static final int ACTION_QUICK_CAPTURE = 17;
	
	/**
	 * 点击了左键
	 */
	public static final int ACTION_LEFT_ONCLICK = 18;
	
	/**
	 * 点击了右键
	 */
	public static final int ACTION_RIGHT_ONCLICK = 19;
	
	/**
	 * 点击了向上
	 */
	public static final int ACTION_UP_ONCLICK = 20;
	
	/**
	 * 点击了向下
	 */
	public static final int ACTION_DOWN_ONCLICK = 21;	
	/*
	 * 长按快速拍照按钮开始
	 */
	public static final int ACTION_QUICK_CAPTURE_LONG_PRESS_BEGIN = 22;

	/*
	 * 长按快速拍照按钮结束
	 */
	public static final int ACTION_QUICK_CAPTURE_LONG_PRESS_END = 23;
	
	/**
	 * 点击了快速联系人按钮
	 */
	public static final int ACTION_QUICK_PHONE = 24;

	/**
	 * 点击了快速私聊按钮
	 */
	public static final int ACTION_QUICK_CHAT = 25;
	
	/**
	 * 点击了快速导航按钮
	 */
	public static final int ACTION_QUICK_NAVIGATION = 26;
	/**
	 * 点击了车机 FM下的 频道1
	 */
	public static final int ACTION_FM_KEY_CHANNEL1_ONCLICK = 27;
	
	/**
	 * 点击了车机 FM下的 频道2
	 */
	public static final int ACTION_FM_KEY_CHANNEL2_ONCLICK = 28;
	
	/**
	 * 点击了车机 FM下的 频道3
	 */
	public static final int ACTION_FM_KEY_CHANNEL3_ONCLICK = 29;
	
	/**
	 * 点击了车机 FM下的 频道4
	 */
	public static final int ACTION_FM_KEY_CHANNEL4_ONCLICK = 30;
	
	/**
	 * 点击了车机 FM下的 频道5
	 */
	public static final int ACTION_FM_KEY_CHANNEL5_ONCLICK = 31;
	
}
