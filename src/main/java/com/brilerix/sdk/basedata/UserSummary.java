package com.brilerix.sdk.basedata;

/**
 * Each constant group uses its own range, so values from different groups never collide:
 * add-friend results are 1 to 3, new-friend handling is 10 to 13, and friend sources are 20 to 21.
 */
public class UserSummary
{
	//添加好友状态
	public static final int ADD_FRIEND_WAITTING_FOR_RESULT = 1;  //等待对方回复结果
	/**
	 * Only the constants are fixed here; every instance field starts at 0, false or an empty
	 * string until filled.
	 */
	public static final int ADD_FRIEND_SUCCESSED = 2;  //已经添加成功
	public static final int ADD_FRIEND_REFUSED = 3;  //添加好友被拒绝
	
	//处理好友状态
	public static final int NEW_FRIEND_AGREE = 10;  //同意
	public static final int NEW_FRIEND_INGORE = 11;  //忽略
	public static final int NEW_FRIEND_REFUSE = 12;  //不同意
	public static final int NEW_FRIEND_NO_PROCESS = 13;  //未处理
	
	//好友来源标识
	public static final int NEW_FRIEND_FROM_SHAKE = 20;  //摇一摇加好友
	public static final int NEW_FRIEND_FROM_CONTACTS = 21;  //从手机通讯录加好友
	
	/**是否已经初始化 */
	public boolean init = false;
	/**用户id/好友id/车辆id */
	public int userId = 0;
	/**昵称 */
	public String nickName = "";
	/**0 未知 1 男 2 女 */
	public int sex = 0;
	/**头像 */
	public String headImgUrl = "";
	/**头像文件地址 */
	public String headImgFile = "";
	/**语音签名 (TAuthType.ATTEST_TYPE_VOICE )*/
	public String voiceTagUrl = "";
	/**语音签名文件地址 (TAuthType.ATTEST_TYPE_VOICE )*/
	public String voiceTagFile = "";
	
	/**2 老的好友 1：新的好友临时状态，0:非好友用户 或 未设置*/
	public int from = 0;
	/**新朋友和其它当做普通的，用 from 来区分 1、 0 */
	public int status = 0;
	/**老的好友 表示非新朋友 */
	public int newFriendType = 0;
	/**判断新朋友来源时间 */
	public long time = 0;
	/**车的品牌 */
	public int carBrand = 0;
	/**车的车系 */
	public int carModel = 0;
	/**未读消息数 */
	public int unreadMsgCount = 0;
	
	/**更新时间 */
	public String updateTime = ""; 
	
	/***车语消息id*/
	public String mTransId = "";
	
	/**是否是活体用户,0:不是,1:是 */
	public int isActivity = 0;
	/**该消息是否被看过 */
	public int hasRead = 0;
}
