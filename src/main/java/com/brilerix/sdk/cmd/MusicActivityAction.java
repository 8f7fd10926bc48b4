/*
 * Action numbers for the music screen, values 2 to 8 with each used once. ACTION_LEFT and
 * ACTION_RIGHT are 5 and 6, numbers that MainActivityAction uses for other actions.
 */
package com.brilerix.sdk.cmd;

public class MusicActivityAction {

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
	public static final int ACTION_ANTI_CLOCK_WISE_CLICK = 7;

	/*
	 * 选择下一项
	 */
	public static final int ACTION_CLOCK_WISE_ONCLICK = 8;

	/*
	 * 点击向左项
	 */
	public static final int ACTION_LEFT = 5;

	/*
	 * 点击向右项
	 */
	public static final int ACTION_RIGHT = 6;

}
