/*
 * Receives one decoded group response; GroupEventHandler invokes it on the main thread.
 */
package com.brilerix.sdk.bizmodule.chatting;

public interface GroupCallBack {

	public void onCallBack(Object obj);
	
}
