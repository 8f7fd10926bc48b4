/*
 * Consumes grouped input events: its listener forwards each event that SubInputEventList reports
 * to BizManager.inputProcess, then removes it from the sub-list. The listener is registered when
 * the singleton is built and again by initSubInputEventMapListener. Registering replaces the
 * single listener slot, so repeating it leaves the same listener in place.
 */
package com.brilerix.sdk.input.btinput;

import com.brilerix.sdk.bizmanager.BizManager;
import com.brilerix.sdk.input.InputEventBase;

/**
 * 处理第三方输入源事件
 *
 * @ClassName: SubInputEventProcess 
 */
public class SubInputEventProcess {
	private static final String TAG = "SubInputEventProcess";
	private static SubInputEventProcess mInputEventProcess = null;
	private static Object mObject = new Object();
		
	private SubInputEventList.SubInputEventChangedListener mListener = new SubInputEventList.SubInputEventChangedListener() {
		@Override
		public void onSubInputDataChanged(InputEventBase data) {
			
			// Removal follows processing, so the event stays in its group while BizManager handles
			// it.
			BizManager.getInstance().inputProcess(data);
			
			// delete input data that has been used
			SubInputEventList.getInstance().removeSubInputEvent(data);
			
		}
	};
	
	// method : singleton
	private SubInputEventProcess(){
		initSubInputEventMapListener();
	}
	
	public static SubInputEventProcess getInstance() {
		if (mInputEventProcess == null) {
			synchronized (mObject) {
				mInputEventProcess = new SubInputEventProcess();
			}
		}
		return mInputEventProcess;
	}

	/**
	*过程描述：将监听器注册到三方输入源事件管理者中<br>
	*
	*/
	public void initSubInputEventMapListener(){
		SubInputEventList.getInstance().setSubInputEventChangedListener(mListener);
	}
	
}
