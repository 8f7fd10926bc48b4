/*
 * Public-field holder for a friend's head image URL, name and checked flag.
 */
package com.brilerix.sdk.activity.chatting;

public class GroupFriend {
	public String headURL;
	public String name;
	public boolean isCheck;
}
