/*
 * Action numbers for the main screen. Clockwise is 7 and anticlockwise is 8, the reverse of
 * MusicActivityAction, so a value must be read together with its screen's class.
 */
package com.brilerix.sdk.cmd;

public class MainActivityAction {
	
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
	public static final int ACTION_ANTI_CLOCK_WISE = 8;
	
	/*
	 * 选择下一项
	 */
	public static final int ACTION_CLOCK_WISE = 7;
	
	/*
	 * 选择分享交通 
	 */
	public static final int ACTION_SHARE_TRAFFIC_JAM = 5;
	/*
	 * 点击了拍照按钮
	 */
	public static final int ACTION_TAKE_PICTURE = 6;

	/**
	 * 点击主页左侧项了按钮
	 */
	public static final int ACTION_LEFT = 9;

	/**
	 * 点击主页右侧项了按钮
	 */
	public static final int ACTION_RIGHT = 10;

}
