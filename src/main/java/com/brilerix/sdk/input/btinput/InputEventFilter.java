package com.brilerix.sdk.input.btinput;

import com.brilerix.sdk.input.InputEventBase;

/**
 * 输入源事件过滤器
 *
 * @ClassName: InputEventFilter 
 */
public class InputEventFilter {
	
	/**
	 * Every event reaching this check is accepted by SysInputEventList.add.
	 */
	public boolean isEventCriterion(InputEventBase inputEvent){
		// not yet implemented: every event passes
		return true;
	}
	
}
