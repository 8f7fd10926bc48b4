package com.baidu.navisdk.comapi.setting;

import android.content.Context;

/**
 * Stand-in for the Baidu navigation SDK's settings (no registry serves the SDK): nothing is
 * rendered, so the day/night mode changes nothing.
 */
public class BNSettingManager {
	private static BNSettingManager sInstance;

	public static synchronized BNSettingManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BNSettingManager();
		}
		return sInstance;
	}

	public void setNaviDayAndNightMode(int mode) {
	}
}
