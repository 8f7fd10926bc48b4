/*
 * Action numbers for the navigation screen, values 2 to 7 with each used once.
 * ACTION_HEART_BREAK_ONCLICK is 7, the same number ContactActivityAction gives it.
 */
package com.brilerix.sdk.cmd;

public class NaviActivityAction {
	
	/*
	 * 选择上一项
	 */
	public static final int ACTION_UP = 3;
	
	/*
	 * 选择下一项
	 */
	public static final int ACTION_DOWN = 4;
	
	/*
	 * 点击选项
	 */
	public static final int ACTION_CONFIRM = 2;
	
	/*
	 * 点击返回按钮
	 */
	public static final int ACTION_CANCEL = 5;
	
	/*
	 * 停止导航
	 */
	public static final int ACTION__STOP_NAVI = 6;

	/**
	 * 按下微心跳按键
	 */
	public static final int ACTION_HEART_BREAK_ONCLICK = 7;

}
