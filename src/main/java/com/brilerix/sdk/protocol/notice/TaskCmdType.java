/*
 * Three integer codes, 1 to 3, for kinds of task message; the same values appear in
 * TaskNoticeConstant.
 */
package com.brilerix.sdk.protocol.notice;

public class TaskCmdType {

	/**
	获取最新任务消息
	*/
	
	public static final int GETTING_MESSAGE_TYPE = 1;
	
	/**
	任务变更消息
	*/
	public static final int NOTICE_MESSAGE_TYPE = 2;
	
	/**
	最新消息内容
	*/
	public static final int DATA_MESSAGE_TYPE = 3;
}
