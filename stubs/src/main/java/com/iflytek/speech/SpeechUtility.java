package com.iflytek.speech;

import android.content.Context;

/**
 * Stand-in for the iflytek SpeechUtility (no registry serves the SDK). It answers as for an
 * installed speech engine: the component is the engine's own package.
 */
public class SpeechUtility {
	private static final String ENGINE_PACKAGE = "com.iflytek.speechcloud";

	private static SpeechUtility sUtility;

	public static synchronized SpeechUtility getUtility(Context context) {
		if (sUtility == null) {
			sUtility = new SpeechUtility();
		}
		return sUtility;
	}

	public String getComponentUrl() {
		return "package:" + ENGINE_PACKAGE;
	}
}
