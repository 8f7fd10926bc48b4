package com.brilerix.sdk.activity.framework.globalpopwin;

/**
 * 操作消息
 */
public class PopWinAction {
	/**
	 * 上键
	 */
	public final static int ACTION_UP = 3;

	/**
	 * 下键
	 */
	public final static int ACTION_DOWN = 4;

	/**
	 * 确认
	 */
	public final static int ACTION_CONFIRM = 2;

	/**
	 * 喜欢
	 */
	public final static int ACTION_HEART = 5;

	/**
	 * 不喜欢
	 */
	public final static int ACTION_HEART_BREAK = 6;

	/**
	 * 录音
	 */
	public final static int ACTION_RECORD = 7;

	/**
	 * 确认按钮长按-开始
	 */
	public final static int ACTION_CONFIRM_LONG_CLICK_START = 8;

	/**
	 * 确认按钮长按-结束
	 */
	public final static int ACTION_CONFIRM_LONG_CLICK_STOP = 9;
}
