/*
 * Batches text for speech through TTSManager with a 300 ms timer on the creating thread's looper:
 * additem starts the timer and puts the item at the head of the list, and on expiry the head item,
 * the newest, is spoken and the list cleared.
 */
package com.brilerix.sdk.basemodule.voice;

import android.os.Looper;

import com.brilerix.sdk.basemodule.tts.TTSManager;
import com.brilerix.sdk.utils.STimerHandler;

import java.util.ArrayList;
import java.util.List;

public class TTSListPlayer {

	protected static final String TAG = null;
	
	private List<String> TTSList = new ArrayList<String>();
	
    private STimerHandler mRepeatTimer = new STimerHandler(
            Looper.myLooper(), new STimerHandler.CallBack()
    {

		@Override
		public boolean onTimerExpired() {
            TTSManager.getInstance().addText(TTSList.get(0));

			if (TTSList != null) {
				TTSList.clear();
			}
			return false;
		}
    }, false)
    {

    };
    
	public void additem(String item) {
		mRepeatTimer.startTimer(300, 0);
		if (TTSList != null) {
			TTSList.add(0, item);	
		}
	}
	
}
