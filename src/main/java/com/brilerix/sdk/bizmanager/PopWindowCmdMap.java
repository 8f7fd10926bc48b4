/*
 * Keeps one shared table from keyboard command codes to integer action codes for a pop-up window.
 * Callers get the shared instance and call init to fill the default pairs. They then ask whether
 * an input event's command is mapped and translate it, getting -1 when it is not; entries can be
 * added or removed at run time.
 */
package com.brilerix.sdk.bizmanager;

import android.util.Log;

import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class PopWindowCmdMap extends CmdActionMapBase{
	private static final String TAG = "GlobalCmdMap";
	private static PopWindowCmdMap mGlobalCommandMap = null;
    private static Object mObject = new Object();
	private Map<Integer, Integer> mCommandMap = new HashMap<Integer, Integer>();
	private PopWindowCmdMap () {
		Log.v(TAG, "GlobalCmdMap mCommandMap = " + mCommandMap);
	}

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static PopWindowCmdMap getInstance() {
		if (mGlobalCommandMap == null) {
			synchronized (mObject) {
				mGlobalCommandMap = new PopWindowCmdMap();
			}
		}
		return mGlobalCommandMap;
	}


	public void init() {
		loadDefault();
	}

	@Override
	public boolean containsCmd(InputEventBase event) {
		if (event == null) {
			return false;
		}
		int keyCommand = event.mEventCmd;
		return mCommandMap.containsKey(keyCommand);
	}

	@Override
	public int cmd2Action(int cmd) {
		// Unmapped codes give -1; after init, the UP_KEY_ONCLICK code gives 20.
		return mCommandMap.containsKey(cmd) == false ? -1 : mCommandMap.get(cmd);
	}

	@Override
	public void loadConfig(String configFileName) {
	}
    
    @Override
	public void loadDefault() {
    	mCommandMap.put(KeyBoardCmd.HEART_KEY_ONCLICK.toInt(), 18);
        mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(), 19);
        mCommandMap.put(KeyBoardCmd.DOWN_KEY_ONCLICK.toInt(), 21);
        mCommandMap.put(KeyBoardCmd.UP_KEY_ONCLICK.toInt(), 20);
        mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(), 16);
        mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(), 13);
        mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), 15);
    }

	@Override
	public void addCmdAction(int cmd, int action) {
		mCommandMap.put(cmd, action);
	}

	@Override
	public void removeCmd(int cmd) {
		mCommandMap.remove(cmd);
	}
}
