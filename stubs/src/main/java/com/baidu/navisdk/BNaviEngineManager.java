package com.baidu.navisdk;

/**
 * Stand-in for the Baidu navigation SDK's engine manager (no registry serves the SDK); the app
 * uses only its init listener, which BaiduNaviManager.initEngine calls.
 */
public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
