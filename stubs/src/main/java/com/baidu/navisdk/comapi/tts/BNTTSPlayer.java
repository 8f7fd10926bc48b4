package com.baidu.navisdk.comapi.tts;

import android.util.Log;

/**
 * Stand-in for the Baidu navigation SDK's own TTS player (no registry serves the SDK; the speech
 * engine is not rebuilt). It says nothing: text is logged and the player stays idle.
 */
public class BNTTSPlayer {
	private static final String TAG = "BNTTSPlayer";

	/** State of a player that is not speaking. */
	private static final int STATE_IDLE = 0;

	public static void initPlayer() {
	}

	/** Returns 0: nothing was played. */
	public static int playTTSText(String text, int preemptType) {
		Log.v(TAG, "not spoken: " + text);
		return 0;
	}

	public static int getTTSState() {
		return STATE_IDLE;
	}
}
