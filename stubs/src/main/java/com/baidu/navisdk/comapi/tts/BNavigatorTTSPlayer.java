package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the Baidu navigation SDK's guidance TTS hook (no registry serves the SDK): keeps the
 * app's player listener. The stand-in navigator gives no spoken guidance, so it is never called.
 */
public class BNavigatorTTSPlayer {
	private static IBNTTSPlayerListener sListener;

	public static void setTTSPlayerListener(IBNTTSPlayerListener listener) {
		sListener = listener;
	}
}
