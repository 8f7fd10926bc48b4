/*
 * Integer indices naming the global popups: add-friend, road share and navigation stop.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

public class GlobalWindowIndex {

	public final static int ADD_FRIEND_POP = 0;

	public final static int ROAD_SHARE_POP = 1;
	public final static int NAVI_STOP_POP =2;
}
