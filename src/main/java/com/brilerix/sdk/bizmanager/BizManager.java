/*
 * Routes every input event in order. Events are dropped while a call is ringing or within a second
 * of hang-up, then offered to the showing popup, then to GlobalHandler, and posted to activities
 * only if none consumes them. init must run before inputProcess, since it creates the handler and
 * loads the command map.
 */
package com.brilerix.sdk.bizmanager;

import android.util.Log;

import com.brilerix.sdk.activity.MessageHubHandler;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.receiver.PhoneStateReceiver;

/**
 * 功能：1.输入事件，全局处理
 *       2.输入事件分发给Activity
 */
public class BizManager {

	private static final String TAG = "BizManager";

	private static BizManager mBIZManager = new BizManager();

	private static Object mObject = new Object();

	private GlobalHandler mGlobalHandler;
	
	private BizManager() {
	}
	
	public void init() {
		mGlobalHandler = new GlobalHandler();
		GlobalCmdMap.getInstance().init();
	}

	public static BizManager getInstance() {
		if (mBIZManager == null) {
			synchronized (BizManager.mObject) {
				mBIZManager = new BizManager();
			}
		}
		return mBIZManager;
	}

	/**
	 * 1. 输入事件处理
	 * 在这里进行全局和捕获处理
	 * 2. 输入事件分发
	 * 
	 * @param event
	 */
	public void inputProcess(InputEventBase event) {
		
		// 来电响铃或刚挂断不到1秒时忽略输入
		if (System.currentTimeMillis() - PhoneStateReceiver.mIdleTime < 1000 || PhoneStateReceiver.state == 1) {
			return;
		}
		
		PopWinManager popWinManager = PopWinManager.getInstance();
		if(popWinManager != null && PopWinManager.getInstance().isShowing()) {
			int popWindowAction = PopWindowCmdMap.getInstance().cmd2Action(event.mEventCmd);
			// A value of -1 means the popup has no action for this command, so the event goes on
			// to the global handler.
			if(popWindowAction != -1) {
				PopWinManager.getInstance().inputCmd(popWindowAction);
				return;
			}
		}
		// Events the global handler does not claim go to activities as message 3, with the event
		// as payload.
		if (!mGlobalHandler.Handle(event)) {
			Log.v(TAG,"dispatch message to activities");
			MessageHubHandler.SendMessage(
					3, 0, 0,
					event);
		}
	}
	
}
