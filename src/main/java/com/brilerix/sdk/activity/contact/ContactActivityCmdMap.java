/*
 * Holds one shared table from keyboard command codes to the contact screen's action numbers and
 * answers lookups against it. The table starts empty; init fills it with six defaults, and lookups
 * made before that find nothing.
 */
package com.brilerix.sdk.activity.contact;

import com.brilerix.sdk.bizmanager.CmdActionMapBase;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class ContactActivityCmdMap extends CmdActionMapBase {
	// 唯一实例
	private static ContactActivityCmdMap mSelectActivityCmdMap;
	// 命令映射表
	private Map<Integer, Integer> mCommandMap;

	private ContactActivityCmdMap() {
		mCommandMap = new HashMap<Integer, Integer>();
	}

	/**
	 * Created on the first call and reused by every later caller, so all callers share one table.
	 */
	public static ContactActivityCmdMap getInstance() {
		if (mSelectActivityCmdMap == null) {
			mSelectActivityCmdMap = new ContactActivityCmdMap();
		}
		return mSelectActivityCmdMap;
	}

	public void init() {
		loadDefault();
	}

	@Override
	public boolean containsCmd(InputEventBase event) {
		if (event == null) {
			return false;
		}
		int cmd = event.mEventCmd;
		return mCommandMap.containsKey(cmd);
	}

	@Override
	public int cmd2Action(int cmd) {
		// Not found
		if (!mCommandMap.containsKey(cmd)) {
			return -1;
		}
		return mCommandMap.get(cmd);
	}

	@Override
	public void loadConfig(String filename) {
	}

	@Override
	public void loadDefault() {
		// 2-确认，3-上一分组，4-下一分组，5-顺时针，6-逆时针，7-返回
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(),
				2);
		mCommandMap.put(KeyBoardCmd.DOWN_KEY_ONCLICK.toInt(),
				4);
		mCommandMap.put(KeyBoardCmd.UP_KEY_ONCLICK.toInt(),
				3);
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(),
				7);
		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(),
				5);
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(),
				6);
	}

	@Override
	public void addCmdAction(int cmd, int action) {

	}

	@Override
	public void removeCmd(int cmd) {

	}
}
