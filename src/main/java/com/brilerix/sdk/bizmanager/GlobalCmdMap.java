/*
 * Singleton table from keyboard command codes to the action numbers that GlobalHandler switches
 * on. init fills it through loadDefault, and until then every cmd2Action lookup returns -1.
 * containsCmd and cmd2Action read this class's own private map, not the inherited one.
 * addCmdAction, removeCmd and loadConfig leave the table unchanged.
 */
package com.brilerix.sdk.bizmanager;

import android.util.Log;

import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class GlobalCmdMap extends CmdActionMapBase {
	private static final String TAG = "GlobalCmdMap";
	/** 单例 **/
	private static GlobalCmdMap mGlobalCommandMap = null;
	private static Object mObject = new Object();
	/**
	 * Shadows the base class field of the same name; entries placed in the inherited map are not
	 * seen by this class's lookups.
	 */
	private Map<Integer, Integer> mCommandMap = new HashMap<Integer, Integer>();

	private GlobalCmdMap() {

		Log.v(TAG,"GlobalCmdMap mCommandMap = "+mCommandMap);
	}

	public static GlobalCmdMap getInstance() {
		if (mGlobalCommandMap == null) {
			synchronized (mObject) {
				mGlobalCommandMap = new GlobalCmdMap();
			}
		}
		return mGlobalCommandMap;
	}

	public void init() {

		loadDefault();
	}

	/**
	 * 是否包含指定按键指令
	 * 
	 * @param event
	 *            :输入事件
	 * @return 包含true，不包含false
	 */
	public boolean containsCmd(InputEventBase event) {
		if (event == null) {
			return false;
		}
		int key = event.mEventCmd;
		return mCommandMap.containsKey(key);
	}

	/**
	 * @return 未映射的指令返回-1
	 */
	public int cmd2Action(int inputCmd) {
		// The containsKey check keeps an unmapped command from unboxing a null value; it returns
		// -1 instead, which GlobalHandler treats as not handled.
		if (!mCommandMap.containsKey(inputCmd)) {
			return -1;
		}
		int action = mCommandMap.get(inputCmd);
		return action;
	}

	public void loadConfig(String config) {

	}

	/**
	 * 加载默认的按键指令与动作映射
	 */
	public void loadDefault() {
		// Single click, double click and long-press begin of each key get separate actions. The
		// chat and quick-capture keys also map long-press end, so GlobalHandler starts recording
		// on begin (5) and stops on end (12).
		mCommandMap.put(KeyBoardCmd.HEART_KEY_ONCLICK.toInt(),
				18);
		mCommandMap.put(KeyBoardCmd.HEART_KEY_DOUBLE_CLICK.toInt(),
				7);
		mCommandMap.put(KeyBoardCmd.HEART_KEY_LONG_PRESS_BEGIN.toInt(),
				25);

		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(),
				19);
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_DOUBLE_CLICK.toInt(),
				10);
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_LONG_PRESS_BEGIN.toInt(),
				26);

		mCommandMap.put(KeyBoardCmd.DOWN_KEY_ONCLICK.toInt(), 21);
		mCommandMap.put(KeyBoardCmd.DOWN_KEY_DOUBLE_CLICK.toInt(),
				2);
		mCommandMap.put(KeyBoardCmd.DOWN_KEY_LONG_PRESS_BEGIN.toInt(),
				24);

		mCommandMap.put(KeyBoardCmd.UP_KEY_ONCLICK.toInt(), 20);
		mCommandMap.put(KeyBoardCmd.UP_KEY_DOUBLE_CLICK.toInt(),
				1);
		mCommandMap.put(KeyBoardCmd.UP_KEY_LONG_PRESS_BEGIN.toInt(),
				11);

		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(),
				16);
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_DOUBLE_CLICK.toInt(),
				4);
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_LONG_PRESS_BEGIN.toInt(),
				5);
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_LONG_PRESS_END.toInt(),
				12);

		mCommandMap.put(KeyBoardCmd.QUICK_CAPTURE_CLICK.toInt(),
				17);
		mCommandMap.put(KeyBoardCmd.QUICK_CAPTURE_LONG_PRESS_BEGIN.toInt(),
				22);
		mCommandMap.put(KeyBoardCmd.QUICK_CAPTURE_LONG_PRESS_END.toInt(),
				23);

		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(),
				13);
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(),
				15);

		// The five FM channel keys map to 27 through 31, which GlobalHandler handles in one
		// branch.
		mCommandMap.put(KeyBoardCmd.FM_KEY_CHANNEL1_ONCLICK.toInt(), 27);
		mCommandMap.put(KeyBoardCmd.FM_KEY_CHANNEL2_ONCLICK.toInt(), 28);
		mCommandMap.put(KeyBoardCmd.FM_KEY_CHANNEL3_ONCLICK.toInt(), 29);
		mCommandMap.put(KeyBoardCmd.FM_KEY_CHANNEL4_ONCLICK.toInt(), 30);
		mCommandMap.put(KeyBoardCmd.FM_KEY_CHANNEL5_ONCLICK.toInt(), 31);
	}

	public void addCmdAction(int eventCmd, int eventAction) {

	}

	public void removeCmd(int eventCmd) {

	}
}
