/*
 * Static, argument-free request methods for group lists, location sharing, group voice state and
 * two-step group creation.
 */
package com.brilerix.sdk.bizmodule.chatting;

public class GroupChatApi {

	/*
	 * 获取群列表
	 */
	public static void getGroupListReq() {
	}
	
	/*
	 * 设置是否共享位置
	 */
	public static void setShareLocationState() {
	}
	
	/*
	 * 设置是否接收群消息
	 */
	public static void setGroupVoiceState() {
	}
	
	public static void createGroupStep1Req() {
	}
	
	public static void createGroupStep2Req() {
	}
	
}
