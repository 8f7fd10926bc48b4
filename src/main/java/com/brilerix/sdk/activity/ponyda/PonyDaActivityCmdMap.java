/*
 * Maps keyboard command codes to numeric action ids for one activity through a single lazily
 * created shared instance. Nothing is mapped until init (or loadDefault) fills the table, so
 * containsCmd returns false and cmd2Action returns -1 before that. Callers ask containsCmd with an
 * input event first, then translate its command with cmd2Action.
 */
package com.brilerix.sdk.activity.ponyda;

import com.brilerix.sdk.bizmanager.CmdActionMapBase;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class PonyDaActivityCmdMap extends CmdActionMapBase {

	private static PonyDaActivityCmdMap mGlobalCommandMap = null;
	
	private Map<Integer, Integer> mCommandMap;
	
	private PonyDaActivityCmdMap() {
		mCommandMap = new HashMap<Integer, Integer>();
	}
	
	/**
	 * Creates the instance on first call and returns the same one after that.
	 */
	public static PonyDaActivityCmdMap getInstance() {

		if (mGlobalCommandMap == null) {
			mGlobalCommandMap = new PonyDaActivityCmdMap();
		}
		return mGlobalCommandMap;
	}
	
	public void init() {

		loadDefault();
	}

	@Override
	public boolean containsCmd(InputEventBase event) {
		boolean ret = false;
		// A null event counts as not contained, not as an error.
		if (event != null) {
			int cmd = event.mEventCmd;
			ret = mCommandMap.containsKey(cmd);
		}
		return ret;
	}

	@Override
	public int cmd2Action(int cmd) {
		// The containsKey check comes first because unboxing the null that get returns for a
		// missing key would throw; e.g. HEART_KEY_ONCLICK gives 9, an unmapped code gives -1.
		return mCommandMap.containsKey(cmd) ? mCommandMap.get(cmd) : -1;
	}

	@Override
	public void loadConfig(String file) {

	}

	@Override
	public void loadDefault() {

		// /< 心
		mCommandMap.put(KeyBoardCmd.HEART_KEY_ONCLICK.toInt(), 9);
		// /< 破碎心
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(), 10);
		// /< 上
		mCommandMap.put(KeyBoardCmd.UP_KEY_ONCLICK.toInt(), 11);
		// /< 下
		mCommandMap.put(KeyBoardCmd.DOWN_KEY_ONCLICK.toInt(), 12);
		// /< 顺时针
		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(), 13);
		// /< 逆时针
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), 14);
		// /< 对话
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(), 15);
	}

	@Override
	public void addCmdAction(int cmd, int action) {

	}

	@Override
	public void removeCmd(int cmd) {

	}

}
