/*
 * Singleton table that turns raw keyboard command codes into this screen's action codes; init
 * fills it with three default bindings, and cmd2Action and containsCmd read it.
 */
package com.brilerix.sdk.activity.select;

import com.brilerix.sdk.bizmanager.CmdActionMapBase;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public class SelectActivityCmdMap extends CmdActionMapBase {

	/**
	 * Created on the first getInstance call and reused after.
	 */
	private static SelectActivityCmdMap mSelectActivityCmdMap;
	public static final int SINGLE_CLICK = 2;
	public static final int FLING_LEFT = 3;
	public static final int FLING_RIGHT = 4;
	public static final int BACK = 5;
	public static final int LEAVE = 6;
	
    /**
     * Keys are command codes from KeyBoardCmd; values are the action constants above.
     */
    private Map<Integer,Integer> mCommandMap = new HashMap<Integer,Integer>();

	public static SelectActivityCmdMap getInstance(){
		if(mSelectActivityCmdMap == null){
			mSelectActivityCmdMap = new SelectActivityCmdMap();
		}
		return mSelectActivityCmdMap;
	}

	private SelectActivityCmdMap(){
		
	}
	
	public void init(){
		loadDefault();
	}
	
	@Override
	public void loadConfig(String path) {
		
		
	}
	
	@Override
	public void loadDefault() {
		
		mCommandMap.put(KeyBoardCmd.CHAT_KEY_ONCLICK.toInt(),SINGLE_CLICK);
		// Clockwise turns move right and anticlockwise turns move left.
		mCommandMap.put(KeyBoardCmd.CLOCK_WISE_ONCLICK.toInt(),FLING_RIGHT);
		mCommandMap.put(KeyBoardCmd.ANTI_CLOCK_WISE_CLICK.toInt(), FLING_LEFT);
		
	}
	
	
	@Override
	public boolean containsCmd(InputEventBase eventBase) {
		boolean bRet = false;
		// A null event counts as not contained rather than failing.
		if (eventBase == null) {
			return bRet;
		}
		
		int cmd = eventBase.mEventCmd;
		
		bRet = mCommandMap.containsKey(cmd);
		
		return bRet;
	}
	
	
	@Override
	public int cmd2Action(int cmd) {
		
		// The explicit check avoids unboxing a null Integer from get, which would throw.
		if(!mCommandMap.containsKey(cmd)){
			return -1;
		}
		
		return mCommandMap.get(cmd);
	}
	
	@Override
	public void addCmdAction(int cmd, int action) {
		
		
	}
	
	@Override
	public void removeCmd(int cmd) {
		
		
	}
}
