package com.brilerix.sdk.basemodule.setting;

/**
 * All the callback function need to inherit from this
 * interface
 */
public interface Callback {
	
	/**
	 * Callback function
	 * @param objDate object need to return
	 */
	public void onCallBack(Object objDate);

}
