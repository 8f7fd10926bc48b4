/*
 * Builds a usage report for one kind of action. type takes one of the short constants, and writeTo
 * sends type, count and length at positions 0, 1 and 2.
 */
package com.brilerix.sdk.protocol.log;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class UserReportReq extends EntityBase {

	/**
	 * The codes run from 10 to 18, then 20, 25, 26 and 27. No constant here uses 19 or 21 to 24.
	 */
	public static final short PHONE = 10;					//电话
	public static final short CAPTURE_SHARE = 11;			//抓拍分享
	public static final short VIDEO_RECORD = 12;			//行车记录仪
	public static final short FM = 13;						//FM
	public static final short MUSIC = 14;					//音乐
	public static final short GROUP_CHAT = 15;				//派对聊天
	public static final short PRIVATE_CHAT = 16;			//私聊
	public static final short PONY_DA_CHAT = 17;			//小马达聊天
	public static final short CAR_SHAKE = 18;				//震一震
	public static final short CAPTURE = 20;					//抓拍
	public static final short ENTRY_PONYDA = 25;			//进入小马达
	public static final short ENTRY_GROUPCHAT = 26;			//进群
	public static final short ENTRY_PRIVATECHAT = 27;		//进入私聊
	public short type = 0;
	public short count = 0;
	public short length = 0;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(type, 0);
		os.write(count, 1);
		os.write(length, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {
	}

}
