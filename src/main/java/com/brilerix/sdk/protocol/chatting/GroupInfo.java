/*
 * Holds one group's details as decoded from a stream, plus client-side fields for image, activity
 * and unread counts that are not part of the tagged read. readFrom fills thirteen fields by tags 0
 * to 12 and then derives ImgUrl from the server ID and resource ID, so a URL is present only after
 * a read. copyOf copies the same thirteen decoded fields from another instance.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GroupInfo extends EntityBase{
	public static final int COMMON_GROUP	 = 1;
	public static final int OUT_DRIVE_GROUP = 2;

	public int GroupNum;
	public String GroupName;
	public int Count;
	public int OnlineCount;
	public boolean InGroup;
	public boolean NeedPassword;
	public boolean IsOwner;
	public String Intro;
	public int mServerId = 0;
	public String mResId;
	public int GroupType;
	public String ImgUrl = "";
	public String ImgFile = "";
	public int isActivite = 0;
	public int unreadMsgCount = 0;
	public boolean IsMute;
	public boolean IsSharePos;
	
	@Override
	public void writeTo(SafOutputStream os) {
		
	}

	@Override
	public void readFrom(SafInputStream is) {
		GroupNum = is.read(GroupNum, 0, false);
		GroupName = is.read(GroupName, 1, false);
		Count = is.read(Count, 2, false);
		OnlineCount = is.read(OnlineCount, 3, false);
		InGroup = is.read(InGroup, 4, false);
		NeedPassword = is.read(NeedPassword, 5, false);
		IsOwner = is.read(IsOwner, 6, false);
		Intro = is.read(Intro, 7, false);
		mServerId = is.read(mServerId, 8, false);
		mResId = is.read(mResId, 9, false);
		GroupType = is.read(GroupType, 10, false);
		IsMute = is.read(IsMute, 11, false);
		IsSharePos = is.read(IsSharePos, 12, false);
		
		// Runs after mServerId and mResId are decoded, so the URL reflects the values just read;
		// it replaces whatever ImgUrl held, including its empty default.
		ImgUrl = ServerCacheManager.getResourceUrl2(mServerId, mResId);
	}
	
	public void copyOf(GroupInfo groupInfo) {
		GroupNum = groupInfo.GroupNum;
		GroupName = groupInfo.GroupName ;
		Count = groupInfo.Count ;
		OnlineCount = groupInfo.OnlineCount ;
		InGroup = groupInfo.InGroup ;
		NeedPassword = groupInfo.NeedPassword ;
		IsOwner = groupInfo.IsOwner ;
		Intro = groupInfo.Intro ;
		mServerId = groupInfo.mServerId ; 
		mResId = groupInfo.mResId ;
		GroupType = groupInfo.GroupType ;
		IsMute = groupInfo.IsMute ;
		IsSharePos = groupInfo.IsSharePos ;
	}

}
