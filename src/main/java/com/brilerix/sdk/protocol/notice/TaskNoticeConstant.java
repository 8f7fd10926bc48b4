/*
 * Notice codes 1 to 3, numerically the same as the values in TaskCmdType.
 */
package com.brilerix.sdk.protocol.notice;

public class TaskNoticeConstant {

	/**
	获取最新任务消息
	*/
	public static final int GETTING_MSG_NOTICE = 1;
	
	/**
	任务变更消息
	*/
	public static final int MSG_NOTICE = 2;
	
	/**
	消息内容
	*/
	public static final int DATA_NOTICE = 3;
}
