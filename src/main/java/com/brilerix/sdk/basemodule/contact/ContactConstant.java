package com.brilerix.sdk.basemodule.contact;

/**
 * Contact status codes. Match states use 1–4 and invitation outcomes use 10–16, so the two groups
 * never share a value.
 */
public class ContactConstant {
	/** 好友匹配处理 */
	public static final int UN_MATCH_STATUS = 1;
	/** 匹配后 是卡卡已注册且是好友 */
	public static final int MATCH_KAKA_FRIEND_STATUS = 2;
	/** 匹配后 是卡卡已注册且非好友 */
	public static final int MATCH_KAKA_NO_FRIEND_STATUS = 3;
	/** 匹配后 非卡卡用户且非好友 */
	public static final int MATCH_NO_KAKA_STATUS = 4;

	// 邀请结果
	/** 最终返回状态 等待验证 */
	public static final int WAITTING_FOR_VERIFY_STATUS = 10;
	/** 最终返回状态 添加成功 */
	public static final int ADD_FRIEND_SUCCESSED_STATUS = 11;
	/** 最终返回状态 添加失败 */
	public static final int ADD_FRIEND_FAILED_STATUS = 12;
	/** 最终返回状态 已经发出邀请 */
	public static final int HAS_SEND_INVITE = 15;

	/** 最终返回状态 空数据 */
	public static final int EMPTY_CONTACT_STATUS = 16;
}
