package com.brilerix.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * One-shot or repeating timer on the looper passed in; the callback runs on that looper's thread.
 */
public class STimerHandler extends Handler {
	private static final String TAG = "STimerHandler";
	private static final int MSG_TIMER = 0x5354;

	private final CallBack mCallBack;
	private final boolean mLooping;
	private long mDelay;
	private long mPeriod;

	public interface CallBack {
		/** Returning true runs the timer again after the period (the delay if the period is 0). */
		boolean onTimerExpired();
	}

	/**
	 * @param looping a looping timer repeats even when the callback returns false, until
	 *            stopTimer
	 */
	public STimerHandler(Looper looper, CallBack callBack, boolean looping) {
		super(looper);
		mCallBack = callBack;
		mLooping = looping;
	}

	/** Arms the timer; a timer that is already running is re-armed with the new delay. */
	public void startTimer(long delayMs, long periodMs) {
		mDelay = delayMs;
		mPeriod = periodMs;
		removeMessages(MSG_TIMER);
		sendEmptyMessageDelayed(MSG_TIMER, delayMs);
	}

	public void stopTimer() {
		removeMessages(MSG_TIMER);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_TIMER || mCallBack == null) {
			super.handleMessage(msg);
			return;
		}
		boolean again = mCallBack.onTimerExpired();
		// The callback may have re-armed the timer itself; that wins.
		if ((again || mLooping) && !hasMessages(MSG_TIMER)) {
			sendEmptyMessageDelayed(MSG_TIMER, mPeriod > 0 ? mPeriod : mDelay);
		}
	}
}
