/*
 * Action numbers for the group screen; these are the values GroupActivityCmdMap returns. Here
 * anticlockwise is 5 and clockwise is 6, the reverse of ContactActivityAction.
 */
package com.brilerix.sdk.cmd;

public class GroupActivityAction {
	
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
	 * 选择上一项
	 */
	public static final int ACTION_ANTI_CLOCK_WISE_CLICK = 5;
	
	/*
	 * 选择下一项
	 */
	public static final int ACTION_CLOCK_WISE_ONCLICK = 6;

	/*
	 * 点击向左按钮
	 */
	public static final int ACTION_LEFT = 7;
	
}
