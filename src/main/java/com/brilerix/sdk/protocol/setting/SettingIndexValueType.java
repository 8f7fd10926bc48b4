/*
 * Maps each setting kind to the integer code returned by toInt. FriendShareLocation through
 * StrangerShareLoc take codes 1 to 5, and the remaining four constants all return 0.
 */
package com.brilerix.sdk.protocol.setting;

public enum SettingIndexValueType{
	FriendShareLocation(1), 	//好友是否可以能看到我的位置(0：代表不可以，1：代表可以；默认不可以)
	FriendMessageRemind(2), 	//好友发消息提醒(1=震动加声音，2=震动，3=声音，其它数字代表无提醒);（是针对所有好友）
	FriendOnlineRemind(3),		//好友上线提醒(0：代表无提醒，1：代表有提醒）；（是针对所有好友）
	FriendOfflineRemind(4),		//好友下线提醒(0：代表无提醒，1：代表有提醒）；（是针对所有好友）
	StrangerShareLoc(5),            //0：接收所有陌生人，不分享位置
							//1：接收所有陌生人，并分享位置（只要在我的视野内就行）
							//2：接收所有陌生人，不同步我的位置
							//3：不接收所有陌生人的请求,陌生人请求不弹出火花图标
							//4：接收所有陌生人发送位置，推送消息，但是不弹出图表
	GroupChatShareLoc(0),         //群聊中是否可以查看我的位置 (0：代表不可以，1：代表可以;默认为可用)
	/**
	 * toInt gives 0 here as for GroupChatShareLoc and the two constants after it, so the code
	 * value alone does not tell these four apart.
	 */
	SendOnCarRemind(0),           //（预留不用）发车消息提醒(0：代表无提醒，1：代表有提醒）；（是针对所有好友）
	ReceiveOnCarRemind(0),        //（预留不用）接车时间选择
	MessageRemindType(0);         //（预留不用）群消息提醒方式(0:声音和震动,1:静音；默认为0)

	private int value = 0;

	private SettingIndexValueType(int value)
	{
		this.value = value;
	}

	public int toInt()
	{
		return value;
	}
}
