/*
 * Carries group details like GroupInfo in both directions, but with a head image URL field in
 * place of the server and resource IDs. writeTo and readFrom share one layout, tags 0 to 11, with
 * HeadImageUrl at tag 8. The same tag number can name different fields in the two classes; for
 * example, tag 9 is GroupType here and mResId in GroupInfo. copyOf copies every field from another
 * instance.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GroupInfoReq extends EntityBase {
	
	public int GroupNum;
	public String GroupName;
	public int Count;
	public int OnlineCount;
	public boolean InGroup;
	public boolean NeedPassword;
	public boolean IsOwner;
	public String Intro;
	public String HeadImageUrl;
	public int GroupType;
	public boolean IsMute;
	public boolean IsSharePos;
	
	@Override
	public void writeTo(SafOutputStream os) {
		// A field added later must take the next tag, 12, in both writeTo and readFrom.
		os.write(GroupNum, 0);
		os.write(GroupName, 1);
		os.write(Count, 2);
		os.write(OnlineCount, 3);
		os.write(InGroup, 4);
		os.write(NeedPassword, 5);
		os.write(IsOwner, 6);
		os.write(Intro, 7);
		os.write(HeadImageUrl, 8);
		os.write(GroupType, 9);
		os.write(IsMute, 10);
		os.write(IsSharePos, 11);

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
		HeadImageUrl = is.read(HeadImageUrl, 8, false);
		GroupType = is.read(GroupType, 9, false);
		IsMute = is.read(IsMute, 10, false);
		IsSharePos = is.read(IsSharePos, 11, false);
				
	}

	public void copyOf(GroupInfoReq groupInfo) {
		GroupNum = groupInfo.GroupNum;
		GroupName = groupInfo.GroupName;
		Count = groupInfo.Count;
		OnlineCount = groupInfo.OnlineCount;
		InGroup = groupInfo.InGroup;
		NeedPassword = groupInfo.NeedPassword;
		IsOwner = groupInfo.IsOwner;
		Intro = groupInfo.Intro;
		HeadImageUrl = groupInfo.HeadImageUrl;
		GroupType = groupInfo.GroupType;
		IsMute = groupInfo.IsMute;
		IsSharePos = groupInfo.IsSharePos;

	}

}
