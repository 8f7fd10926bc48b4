/*
 * Action numbers for the contact screen. The same numbers appear in other screens' action classes,
 * so a value has meaning only together with its screen.
 */
package com.brilerix.sdk.cmd;

public class ContactActivityAction {
	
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
	 * 按下微心跳按键
	 */
	public static final int ACTION_HEART_BREAK_ONCLICK = 7;
	
	/*
	 * 选择上一项
	 */
	public static final int ACTION_ANTI_CLOCK_WISE_CLICK = 6;
	
	/*
	 * 选择下一项
	 */
	public static final int ACTION_CLOCK_WISE_ONCLICK = 5;
	
}
