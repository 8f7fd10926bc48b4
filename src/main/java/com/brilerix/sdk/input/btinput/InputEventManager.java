/*
 * Wires the input pipeline together. init registers a listener that moves each event accepted by
 * SysInputEventList into SubInputEventList and then removes it from the system list by id. It also
 * registers SubInputEventProcess as the sub-list listener, and hooks keyboard input by handing
 * KeyboardInputEvent's listener to BaseActivity. init must run before key events arrive, because
 * until then SysInputEventList has no listener and BaseActivity has no key handler.
 */
package com.brilerix.sdk.input.btinput;

import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;

/**
 * 输入源事件管理者
 *
 * @ClassName: InputEventManager 
 */
public class InputEventManager {
	private static final String TAG = InputEventManager.class.getSimpleName();
	private static InputEventManager mManager = null;
	private static Object mObject = new Object();
	
	// method : singleton
	private InputEventManager(){}
	
	public static InputEventManager getInstance(){
		if(mManager == null){
			synchronized (mObject) {
				mManager = new InputEventManager();
			}
		}
		return mManager;
	}
	
	public void init(){
		initSYSInputEventListener();
		initSubInputEventListener();
		initBaseInputChannel();
	}
	
	public void registerInputChannel(InputEventBase inputEvent){
		
	}
	
	
	private SysInputEventList.IInputEventChangedListener mEventChangedListener = new SysInputEventList.IInputEventChangedListener(){
		@Override
		public void onInputEventChanged(InputEventBase data) {

			// The sub-list notifies its processor synchronously, so the event is handled before
			// the removal on the next line runs.
			SubInputEventList.getInstance().addSubInputEvent(data);
			
			SysInputEventList.getInstance().remove(data.mId);
			
		}
	};
	
	private void initSYSInputEventListener(){
		SysInputEventList.getInstance().setInputEventChangedListener(mEventChangedListener);
	}
	
	private void initSubInputEventListener(){
		SubInputEventProcess.getInstance().initSubInputEventMapListener();
	}
	
	private void initBaseInputChannel(){
		initKeyBoardInput();
	}
	
	private void initKeyBoardInput(){
		BaseActivity.mKeyEventListener = KeyboardInputEvent.mKeyEventListener;
	}
	
}
