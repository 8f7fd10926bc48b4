/*
 * Singleton table that turns keyboard command codes into the small action numbers the music
 * screens switch on. loadDefault fills four entries, and cmd2Action returns -1 for any code not in
 * the table, which callers use to ignore the event.
 */
package com.brilerix.sdk.activity.music;

import com.brilerix.sdk.bizmanager.CmdActionMapBase;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class MusicActivityCmdMap extends CmdActionMapBase {
	private static MusicActivityCmdMap mSelectActivityCmdMap = null;
	private Map<Integer, Integer> mCommandMap = new HashMap<Integer, Integer>();

	private MusicActivityCmdMap() {

	}

	/**
	 * Created on the first call and shared afterwards.
	 */
	public static MusicActivityCmdMap getInstance() {
		if (mSelectActivityCmdMap == null) {
			mSelectActivityCmdMap = new MusicActivityCmdMap();
		}
		return mSelectActivityCmdMap;
	}

	/**
	 * Calling init again has no further effect, since put overwrites the same four keys with the
	 * same values.
	 */
	public void init() {
		loadDefault();
	}

	@Override
	public boolean containsCmd(InputEventBase eventBase) {
		boolean ret = false;
		int cmd;
		// A null event counts as not mapped.
		if (eventBase == null) {
			ret = false;
		} else {
			cmd = eventBase.mEventCmd;
			ret = mCommandMap.containsKey(cmd);
		}
		return ret;
	}

	@Override
	public int cmd2Action(int cmd) {
		int ret = 0;
		if (!mCommandMap.containsKey(cmd)) {
			ret = -1;
		} else {
			ret = mCommandMap.get(cmd);
		}
		return ret;
	}

	@Override
	public void loadConfig(String configFileName) {

	}

	@Override
	public void loadDefault() {
		// 2：聊天键；7：逆时针（上）；8：顺时针（下）；6：心碎键
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(), 2);
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), 7);
		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(), 8);
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(),
				6);
	}

	@Override
	public void addCmdAction(int cmd, int Action) {

	}

	@Override
	public void removeCmd(int cmd) {

	}

}
