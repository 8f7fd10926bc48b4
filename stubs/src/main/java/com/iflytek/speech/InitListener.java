package com.iflytek.speech;

/**
 * Stand-in for the iflytek speech SDK's init listener (no registry serves the SDK).
 */
public interface InitListener {
	void onInit(ISpeechModule module, int code);
}
