package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the iflytek speech synthesizer (no registry serves the SDK; the speech engine is not
 * rebuilt, so nothing is heard). Init reports success (code 0). Each utterance calls the listener's
 * onSpeakBegin and then onCompleted(0) on the main looper, one utterance after another; a stopped
 * or replaced utterance gets no further callbacks.
 */
public class SpeechSynthesizer implements ISpeechModule {
	private static final String TAG = "SpeechSynthesizer";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Counts utterances; a callback of an older one is dropped. */
	private int mUtterance = 0;
	private boolean mSpeaking = false;

	public SpeechSynthesizer(Context context, final InitListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(SpeechSynthesizer.this, 0);
			}
		});
	}

	/** Nothing is heard, so voice, speed and volume change nothing. */
	public void setParameter(String key, String value) {
	}

	public synchronized void startSpeaking(String text, final SynthesizerListener listener) {
		final int utterance = ++mUtterance;
		mSpeaking = true;
		Log.v(TAG, "speak: " + text);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isCurrent(utterance)) {
					return;
				}
				try {
					listener.onSpeakBegin();
				} catch (RemoteException e) {
					Log.w(TAG, e);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!finish(utterance)) {
							return;
						}
						try {
							listener.onCompleted(0);
						} catch (RemoteException e) {
							Log.w(TAG, e);
						}
					}
				});
			}
		});
	}

	public synchronized void stopSpeaking(SynthesizerListener listener) {
		mUtterance++;
		mSpeaking = false;
	}

	public synchronized boolean isSpeaking() {
		return mSpeaking;
	}

	private synchronized boolean isCurrent(int utterance) {
		return utterance == mUtterance;
	}

	/** Ends the utterance if it is still the current one. */
	private synchronized boolean finish(int utterance) {
		if (utterance != mUtterance) {
			return false;
		}
		mSpeaking = false;
		return true;
	}
}
