/*
 * Task record for the outcome of a friend request; the constructor sets both strings to empty
 * rather than leaving them null.
 */
package com.brilerix.sdk.protocol.notice;

public class AddFriendResultTask extends BaseTask {

	public AddFriendResultTask() {
		this.mNickName = "";
		this.mReason = "";
	}

	/** 添加好友的结果 */
	public boolean mResult;

	/** 被添加好友的昵称 */
	public String mNickName;

	/** 不同意好友的原因 */
	public String mReason;
}
