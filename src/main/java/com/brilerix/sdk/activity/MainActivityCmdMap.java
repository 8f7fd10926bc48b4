/*
 * Lazily created singleton that maps keyboard command codes to integer action ids in a HashMap
 * filled when init calls loadDefault. Lookups use either an input event's mEventCmd or a raw
 * command code. Loading from a file, adding entries and removing entries leave the map unchanged.
 */
package com.brilerix.sdk.activity;

import com.brilerix.sdk.bizmanager.CmdActionMapBase;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class MainActivityCmdMap extends CmdActionMapBase{
	private static MainActivityCmdMap mGlobalCommandMap = null;
	private Map<Integer, Integer> mCommandMap = null;
	
	private MainActivityCmdMap() {
		mCommandMap = new HashMap<Integer, Integer>();
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards; its map stays
	 * empty until init is called.
	 */
	public static MainActivityCmdMap getInstance() {
		if (mGlobalCommandMap == null) {
			mGlobalCommandMap = new MainActivityCmdMap();
		}

		return mGlobalCommandMap;
	}
	
	public void init()
	{
		loadDefault();
	}
	
	@Override
	public boolean containsCmd(InputEventBase eventObject)
	{
		if(eventObject == null)
		{
			return false;
		}
		
		int cmd = eventObject.mEventCmd;
		return mCommandMap.containsKey(cmd);
	}

	@Override
	public void loadConfig(String filePath)
	{
		
	}

	@Override
	public int cmd2Action(int command)
	{
		// An unmapped command, such as any code not added by loadDefault, yields -1; checking
		// first also avoids unboxing a null from get.
		if(!mCommandMap.containsKey(command))
		{
			return -1;
		}
		else {
			return mCommandMap.get(command);
		}
	}

	@Override
	public void removeCmd(int command)
	{



	}

	@Override
	public void loadDefault()
	{
		// keyboard command -> action id
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(), 16);
		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(), 7);
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), 8);
		mCommandMap.put(KeyBoardCmd.HEART_KEY_ONCLICK.toInt(), 18);
		mCommandMap.put(KeyBoardCmd.HEART_BREAK_KEY_ONCLICK.toInt(), 19);
		mCommandMap.put(KeyBoardCmd.UP_KEY_ONCLICK.toInt(), 20);
		mCommandMap.put(KeyBoardCmd.DOWN_KEY_ONCLICK.toInt(), 21);
	}

	@Override
	public void addCmdAction(int cmd, int action)
	{

	}

}
