package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the Baidu navigation SDK's guidance TTS hook (no registry serves the SDK). The
 * stand-in navigator gives no spoken guidance, so the app's player listener is never called.
 */
public class BNavigatorTTSPlayer {

	public static void setTTSPlayerListener(IBNTTSPlayerListener listener) {
	}
}
