/*
 * Bundles a message with its list position and view type, so a row can carry its data as one
 * object.
 */
package com.brilerix.sdk.activity.chatting;

import com.brilerix.sdk.storage.MsgInfo;

/**摘要：本类为各个list item 的数据
  */
public class ItemDataTag {
	public MsgInfo msgInfo;
	public int position;
	public int viewType;

	/**
	 * Leaves msgInfo null and position and viewType at 0.
	 */
	public ItemDataTag() {

	}

	/**
	 * The view type defaults to 0.
	 */
	public ItemDataTag(MsgInfo msgInfo, int pos) {
		this.msgInfo = msgInfo;
		this.position = pos;
		this.viewType = 0;
	}

	//viewtype表示ListView类型，这样在不同的ListView中就便于区分
	public ItemDataTag(MsgInfo msgInfo, int pos, int viewType) {
		this.msgInfo = msgInfo;
		this.position = pos;
		this.viewType = viewType;
	}

	/**
	 * Sets only the message; position and view type stay 0.
	 */
	public static ItemDataTag getAppDataTag(MsgInfo msgInfo) {
		ItemDataTag appDataTag = new ItemDataTag();
		appDataTag.msgInfo = msgInfo;
		return appDataTag;
	}
}
