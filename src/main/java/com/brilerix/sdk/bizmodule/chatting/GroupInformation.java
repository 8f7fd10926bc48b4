/*
 * Plain holder of one group's number, name, member and online counts, membership, password and
 * owner flags, introduction and head image URL, with no checks on the values set.
 */
package com.brilerix.sdk.bizmodule.chatting;

public class GroupInformation {
	
	/**
	 * Until set, counts read as 0, flags as false and strings as null.
	 */
	private int GroupNumber;
	private String GroupName;
	private int MemberCount;
	private int OnlineCount;
	private boolean InGroup;
	private boolean NeedPassword;
	private boolean IsOwner;
	private String Intro;
	private String HeadImageUrl;
	
	public void setGroupNumber(int number) {
		GroupNumber = number;
	}
	
	public int getGroupNumber() {
		return GroupNumber;
	}
	
	public void setGroupName(String name) {
		GroupName = name;
	}
	
	public String getGroupName() {
		return GroupName;
	}
	
	public void setMemberCount(int count) {
		MemberCount = count;
	}
	
	public int getMemberCount() {
		return MemberCount;
	}
	
	/**
	 * Several setter and getter pairs use names unlike their fields; for example setOnLineCount
	 * writes OnlineCount and setOwnTag writes IsOwner.
	 */
	public void setOnLineCount(int OnlineCount) {
		this.OnlineCount = OnlineCount;
	}
	
	public int getOnLineCount() {
		return OnlineCount;
	}
	
	public void setInGroupTag(boolean tag) {
		InGroup = tag;
	}
	
	public boolean getInGroupTag() {
		return InGroup;
	}
	
	public void setNeedPwdTag(boolean tag) {
		NeedPassword = tag;
	}
	
	public boolean getNeedPwdTag() {
		return NeedPassword;
	}
	
	public void setOwnTag(boolean tag) {
		IsOwner = tag;
	}
	
	public boolean getOwnTag() {
		return IsOwner;
	}
	
	
	public void setIntroduction(String intro) {
		Intro = intro;
	}
	
	public String getIntroduction() {
		return Intro;
	}
	
	public void setHeadImgUrl(String url) {
		HeadImageUrl = url;
	}
	
	public String getHeadImgUrl() {
		return HeadImageUrl;
	}
	
}
