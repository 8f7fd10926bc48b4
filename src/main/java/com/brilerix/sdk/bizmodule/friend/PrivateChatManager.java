/*
 * Tracks the app-wide chat mode and target id in static fields. Opening or closing a private chat
 * saves the resulting mode under chat_type in preferences, while the PonyDa calls do not persist
 * anything. openPonyDaChat saves the current mode and id, and closePonyDaChat restores them. For
 * example, from PRIVATE_CHAT with id 42, openPonyDaChat(7) gives mode 4 and id 7, and closing
 * returns to 2 and 42.
 */
package com.brilerix.sdk.bizmodule.friend;

import com.brilerix.sdk.utils.PreferUtil;

public class PrivateChatManager {
	
	public final static int GROUP_CHAT = 1;
	public final static int PRIVATE_CHAT = 2;
	public final static int MESSAGE_CHAT = 3;
	public final static int PONY_DA_CHAT = 4;
	
	private static int mChatStatus = 0;
	private static int mChatId = 0;
	private static int mLastStatus = 0;
	private static int mLastChatId = 0;
	
	public static void openPrivateChat(int currentUserId) {
		mChatId = currentUserId;
		mChatStatus = PRIVATE_CHAT;
		PreferUtil.saveInt("application_settting", "chat_type", mChatStatus);
	}
	
	public static void closePrivateChat() {
		mChatId = 0;
		mChatStatus = GROUP_CHAT;
		PreferUtil.saveInt("application_settting", "chat_type", mChatStatus);
	}
	
	/**
	 * Only one earlier state is kept, so a second open before closing overwrites the saved one.
	 */
	public static void openPonyDaChat(int groupId) {
		mLastStatus = mChatStatus;
		mLastChatId = mChatId;
		
		mChatStatus = PONY_DA_CHAT;
		mChatId = groupId;
	}
	
	public static void closePonyDaChat() {
		mChatStatus = mLastStatus;
		mChatId = mLastChatId;
	}
	
	public static int getChatStatus() {
		return mChatStatus;
	}
	
	public static void setChatStatus(int status) {
		mChatStatus = status;
	}
	
	public static int getChatId() {
		return mChatId;
	}
	
	public static void setChatId(int chatId) {
		mChatId = chatId;
	}
	
	public static void setPrivateChatId(int currentUserId) {
		mChatId = currentUserId;
	}
	
}
