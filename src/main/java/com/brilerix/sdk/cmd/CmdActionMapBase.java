/*
 * Base for per-screen tables that turn the command code of an input event into a screen action
 * number. Subclasses fill mCommandMap through loadDefault or loadConfig, and callers test with
 * containsCmd before translating with cmd2Action.
 */
package com.brilerix.sdk.cmd;

import com.brilerix.sdk.input.InputEventBase;

import java.util.HashMap;
import java.util.Map;

public abstract class CmdActionMapBase {
	public Map<Integer, Integer> 	mCommandMap; 	/*<cmd code, function action>*/
	
	public CmdActionMapBase() {
		mCommandMap = new HashMap<Integer, Integer>();
	}
	/*
	 * 加载外部文件，替换默认的映射关系
	 * 
	 */
	public abstract void loadConfig(String path);
	/*
	 * 加载默认的命令配置信息
	 */
	public abstract void loadDefault();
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
	 * 返回命令对应的业务命令
	 * 
	 */
	public int cmd2Action(int cmdCode) {
		// Precondition: cmdCode must be a key in the map, so call containsCmd first.
		int action = mCommandMap.get(cmdCode);
		return action;
	}
	
}
