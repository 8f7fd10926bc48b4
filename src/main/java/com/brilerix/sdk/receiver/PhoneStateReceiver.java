/*
 * Turns phone state broadcasts into MediaController actions and publishes the call state in the
 * static field state, which MediaController's stop branches read. Ringing and off-hook both send
 * RING_OFFHOOK, so media pauses as soon as a call rings. Idle records the time and sends
 * RING_IDLE. If a number is queued in mCallNumber, a background thread waits five seconds, dials
 * it through PhoneUtils.phoneCall and then clears it.
 */
package com.brilerix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.StringUtil;

public class PhoneStateReceiver extends BroadcastReceiver {
	private final String TAG = "PhoneStateReceiver";
	/**
	 * Public and static so MediaController can skip resuming during a call. It starts as idle.
	 */
	public static int state = TelephonyManager.CALL_STATE_IDLE;
	
	private boolean mMusicPausedByCall = false;
	private boolean mChatPauseedByCall = false;
	
	/**
	 * The number to dial once the current call goes idle. It is emptied after dialling.
	 */
	public static String mCallNumber = "";
	/**
	 * Wall-clock milliseconds at the most recent idle transition.
	 */
	public static long mIdleTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			Log.e(TAG, "呼出……OUTING");
		}
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The state is read from TelephonyManager, not from the intent's extras.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				Log.e(TAG, "电话状态……RINGING");
				
				MediaController.mediaControllerAction(MediaController.RING_OFFHOOK);
				
				state = TelephonyManager.CALL_STATE_RINGING;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e(TAG, "电话状态……OFFHOOK");
				state = TelephonyManager.CALL_STATE_OFFHOOK;
				
				MediaController.mediaControllerAction(MediaController.RING_OFFHOOK);
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e(TAG, "电话状态……IDLE");
				mIdleTime = System.currentTimeMillis();
				
				if(!StringUtil.isNullOrEmpty(mCallNumber)){
					new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								// An interrupt only prints the stack trace, and the number is
								// still dialled after that.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							PhoneUtils.phoneCall(context, mCallNumber, System.currentTimeMillis());
							mCallNumber = "";
							}}).start();
				}
				// RING_IDLE is sent before state becomes idle. MediaController's RING_IDLE branch
				// does not read state, so this order does not change its result.
				MediaController.mediaControllerAction(MediaController.RING_IDLE);

				state = TelephonyManager.CALL_STATE_IDLE;
				break;
			}
		}
	}

	/**
	 * 切换扬声器/听筒
	 * 
	 * @param context
	 */
	private void toggleSpeaker(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Sets in-call mode first, then flips the speakerphone relative to its current value, so
		// on becomes off and off becomes on.
		am.setMode(AudioManager.MODE_IN_CALL);
		am.setSpeakerphoneOn(!am.isSpeakerphoneOn());
	}
}
