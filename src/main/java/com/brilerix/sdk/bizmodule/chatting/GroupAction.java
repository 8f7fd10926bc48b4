/*
 * Integer codes for member changes (1 to 3) and list actions; ACTION and CLEAR_MEMBER share the
 * value 3.
 */
package com.brilerix.sdk.bizmodule.chatting;

public class GroupAction {

	public static final int ADD_MEMBER = 1;
	public static final int DELETE_MEMBER = 2;
	public static final int CLEAR_MEMBER = 3;
	
	public static final int ACTION = 3;
	public static final int ACTION_GET_COMMON_LIST = 1;
	public static final int ACTION_GET_DRIVE_LIST = 2;
}
