package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the Baidu navigation SDK's TTS player listener (no registry serves the SDK).
 */
public interface IBNTTSPlayerListener {
	int playTTSText(String text, int preemptType);

	void phoneHangUp();

	void phoneCalling();

	int getTTSState();
}
