/*
 * Base for tables that map input command codes to action codes; subclasses decide how entries are
 * loaded, added and removed.
 */
package com.brilerix.sdk.bizmanager;

import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public abstract class CmdActionMapBase {
	
	public Map<Integer, Integer> mCommandMap = new HashMap<Integer, Integer>();
	
	
	public abstract void addCmdAction(int eventCmd, int eventAction);

	public abstract void removeCmd(int eventCmd);

	public boolean containsCmd(InputEventBase event) {
		if (event == null) {
			return false;
		}
		int key = event.mEventCmd;
		return mCommandMap.containsKey(key);
	}
	
	/**
	 * Unboxes the lookup directly, so a command with no entry throws NullPointerException; check
	 * containsCmd first.
	 */
	public int cmd2Action(int cmd) {
		int action = mCommandMap.get(cmd);
		return action;
	}
	
	public abstract void loadDefault();
	
	public abstract void loadConfig(String config);
	
}
