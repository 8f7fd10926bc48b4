/*
 * Named key events, each with the command code it carries, read through toInt. Each key has click,
 * double click, long-press begin and long-press end codes, except the two knob turns and the FM
 * channel keys, which have one code each. All the codes are distinct, so a code identifies exactly
 * one constant.
 */
package com.brilerix.sdk.cmd;

/*
 * 键盘
 * 
 */
public enum KeyBoardCmd{
	
	CLOCK_WISE_ONCLICK(0x3b),
	ANTI_CLOCK_WISE_CLICK(0x3a),
	//-----聊天键----7--------
	CHAT_KEY_ONCLICK(0x07),
	CHAT_KEY_DOUBLE_CLICK(0x09),
	CHAT_KEY_LONG_PRESS_BEGIN(0x32),
	CHAT_KEY_LONG_PRESS_END(0x33),
	//-----爱心----52--------
	HEART_KEY_ONCLICK(0x34),
	HEART_KEY_DOUBLE_CLICK(0x35),
	HEART_KEY_LONG_PRESS_BEGIN(0x36),
	HEART_KEY_LONG_PRESS_END(0x55),
	//-----微心跳----55--------
	HEART_BREAK_KEY_ONCLICK(0x37),
	HEART_BREAK_KEY_DOUBLE_CLICK(0x38),
	HEART_BREAK_KEY_LONG_PRESS_BEGIN(0x39),
	HEART_BREAK_KEY_LONG_PRESS_END(0x56),
	//-----向上-----------
	UP_KEY_ONCLICK(0x01),
	UP_KEY_DOUBLE_CLICK(0x02),
	UP_KEY_LONG_PRESS_BEGIN(0x03),
	/**
	 * A key's long-press end code does not follow its other three codes. For example, UP ends at
	 * 0x52, after 0x01 to 0x03.
	 */
	UP_KEY_LONG_PRESS_END(0x52),
	//-----向下-----------
	DOWN_KEY_ONCLICK(0x04),
	DOWN_KEY_DOUBLE_CLICK(0x05),
	DOWN_KEY_LONG_PRESS_BEGIN(0x06),
	DOWN_KEY_LONG_PRESS_END(0x53),
	//-----拍照----------3c--------
	QUICK_CAPTURE_CLICK(0x3c),
	QUICK_CAPTURE_DOUBLE_CLICK(0x3d),
	QUICK_CAPTURE_LONG_PRESS_BEGIN(0x3e),
	QUICK_CAPTURE_LONG_PRESS_END(0x3f),
	//-----车机FM------------------------------------------
	FM_KEY_CHANNEL1_ONCLICK(0xf1),
	FM_KEY_CHANNEL2_ONCLICK(0xf2),
	FM_KEY_CHANNEL3_ONCLICK(0xf3),
	FM_KEY_CHANNEL4_ONCLICK(0xf4),
	FM_KEY_CHANNEL5_ONCLICK(0xf5);
	private int value;
    private KeyBoardCmd(int value) {
        this.value = value;
    }
     public int toInt() {
        return value;
    }
}
