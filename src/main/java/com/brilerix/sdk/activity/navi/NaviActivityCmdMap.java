/*
 * Holds one shared map from keyboard command codes to action ids, filled with four fixed pairs by
 * init. containsCmd tests an input event's command code against the map, and cmd2Action turns a
 * code into its action id, so init must run before lookups or every code is unknown.
 */
package com.brilerix.sdk.activity.navi;

import com.brilerix.sdk.bizmanager.CmdActionMapBase;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 导航指令按钮映射器
 */
public class NaviActivityCmdMap extends CmdActionMapBase {
	private static NaviActivityCmdMap mGlobalCommandMap = null;

	private Map<Integer, Integer> mCommandMap;

	/**
	 * 私有构造方法
	 */
	private NaviActivityCmdMap() {
		mCommandMap = new HashMap<Integer, Integer>();
	}

	/**
	 * 得到全局唯一的指定管理器
	 */
	public static NaviActivityCmdMap getInstance() {
		// The instance is created on the first call and reused afterwards; its map stays empty
		// until init runs.
		if (mGlobalCommandMap == null) {
			mGlobalCommandMap = new NaviActivityCmdMap();
		}

		return mGlobalCommandMap;
	}

	/**
	 * 初始化，加载默认配置
	 */
	public void init() {
		loadDefault();
	}

	/**
	 * 加载配置
	 */
	public void loadConfig(String configFile) {
		return;
	}

	/**
	 * 加载默认配置
	 */
	public void loadDefault() {
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(), 2);
		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(), 4);
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), 3);
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(), 7);
	}

	/**
	 * 判断当前事件是否配置了对应的指令
	 * 
	 * @param event
	 */
	@Override
	public boolean containsCmd(InputEventBase event) {
		// A null event is treated as carrying no mapped command.
		if (event == null) {
			return false;
		}

		int cmd = event.mEventCmd;
		return mCommandMap.containsKey(cmd);
	}

	/**
	 * 根据指令获得对应指令id
	 */
	@Override
	public int cmd2Action(int cmd) {
		// Checked first so an unmapped code returns -1 instead of unboxing a null Integer.
		if (!mCommandMap.containsKey(cmd)) {
			return -1;
		}
		return mCommandMap.get(cmd);
	}

	/**
	 * 添加指令到行为的映射
	 * 
	 * @param cmd
	 * @param action
	 */
	@Override
	public void addCmdAction(int cmd, int action) {
		return;
	}

	/**
	 * 移除指令到行为的映射
	 * 
	 * @param cmd
	 */
	@Override
	public void removeCmd(int cmd) {
		return;
	}
}
