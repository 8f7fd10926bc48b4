/*
 * Singleton table for the group screen that maps keyboard command codes to GroupActivityAction
 * numbers. init loads six default pairs, containsCmd tests an event's command code, and cmd2Action
 * translates that code, returning -1 for codes outside the table. The class keeps its own private
 * mCommandMap, and both of its lookups read that map.
 */
package com.brilerix.sdk.cmd;

import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class GroupActivityCmdMap extends CmdActionMapBase {
	private Map<Integer, Integer> 	mCommandMap; 	/*<cmd code, function action>*/
	private static GroupActivityCmdMap mSelectActivityCmdMap = null;
	/**
	 * Created on the first call. The table stays empty until someone calls init.
	 */
	public static GroupActivityCmdMap getInstance() {
		if(mSelectActivityCmdMap == null) {
			mSelectActivityCmdMap = new GroupActivityCmdMap();
		}
		return mSelectActivityCmdMap;
	}
	private GroupActivityCmdMap() {
		mCommandMap = new HashMap<Integer, Integer>();
	}
	public void init() {
		loadDefault();
	}

	@Override
	/*
	 * 加载外部文件，替换默认的映射关系
	 * 
	 */
	public void loadConfig(String path) {
		
	}
	/*
	 * 判断是否在映射map中
	 * 
	 */
	public boolean containsCmd(InputEventBase inputEvent) {
		boolean retval = false;
		if(inputEvent == null) {
			retval = false;
		} else {
			int keyCode = inputEvent.mEventCmd;
			
			retval = mCommandMap.containsKey(keyCode);
		}
		
		return retval;
	}
	
	/*
	 * 根据SDK命令，查找业务命令，
	 * 找不到时返回-1
	 * 
	 */
	public int cmd2Action(int cmdCode) {
		// An unknown code returns -1 rather than failing. For example, HEART_KEY_ONCLICK (0x34) is
		// not in the table, so it gives -1.
		int action = -1;
		if(mCommandMap.containsKey(cmdCode)) {
			action = mCommandMap.get(cmdCode);
		}
		return action;
	}
	@Override
	/*
	 * 加载默认的命令配置信息
	 */
	public void loadDefault() {
		// A single click on the heartbeat key maps to ACTION_LEFT. Calling loadDefault again
		// rewrites the same six keys without adding duplicates.
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(), GroupActivityAction.ACTION_CONFIRM);
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), GroupActivityAction.ACTION_ANTI_CLOCK_WISE_CLICK);
		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(), GroupActivityAction.ACTION_CLOCK_WISE_ONCLICK);
		mCommandMap.put(KeyBoardCmd.UP_KEY_ONCLICK.toInt(), GroupActivityAction.ACTION_UP);
		mCommandMap.put(KeyBoardCmd.DOWN_KEY_ONCLICK.toInt(), GroupActivityAction.ACTION_DOWN);
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(), GroupActivityAction.ACTION_LEFT);
	}
}
