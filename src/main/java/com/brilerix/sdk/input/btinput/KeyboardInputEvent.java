/*
 * Turns key presses into input events: the listener handed to BaseActivity builds a fresh event
 * for each key code and pushes it into SysInputEventList.
 */
package com.brilerix.sdk.input.btinput;

import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;

import java.util.UUID;

/**
 * 模拟键盘输入源事件
 * 
 * @ClassName: KeyboardInputEvent
 */
public class KeyboardInputEvent extends InputEventBase {
	private static final String TAG = "keyEventHandle";
	public static final String KEYBOADR_INPUT = "KeyBoard";
	
	public static BaseActivity.KeyEventListener mKeyEventListener = new BaseActivity.KeyEventListener() {

		@Override
		public void keyEventHandle(int keyCode) {
			InputEventBase input = new InputEventBase();
			input.mId = UUID.randomUUID().toString();
			input.mTag = KEYBOADR_INPUT;
			// Key codes of 0 or below are dropped by SysInputEventList.add, which requires
			// mEventCmd to be above 0.
			input.mEventCmd = keyCode;
			SysInputEventList.getInstance().add(input);
		}
	};

}
