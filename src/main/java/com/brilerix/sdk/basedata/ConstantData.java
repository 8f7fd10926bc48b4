/*
 * Shared constants: string codes for group errors, and integer file status flags, with downloads
 * at 0/1 and uploads at 4/5.
 */
package com.brilerix.sdk.basedata;

public class ConstantData
{
	public static final String GROUP_NOT_EXIT = "G001";  //群聊不存在
	public static final String USER_NOT_IN_GROUP = "G002";
	
	//文件状态标识
	public static final int STATUS_DOWNLOAD_FAILED = 0;
	public static final int STATUS_DOWNLOAD_SUCCESSED = 1;
	public static final int STATUS_UPLOAD_FAILED = 4;
	public static final int STATUS_UPLOAD_SUCCESSED = 5;
}
