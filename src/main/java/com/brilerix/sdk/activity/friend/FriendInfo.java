/*
 * Plain holder of a friend's avatar URL, name and sex.
 */
package com.brilerix.sdk.activity.friend;

public class FriendInfo {
	public String headURL;
	public String friendName;
	public int sex;

}
