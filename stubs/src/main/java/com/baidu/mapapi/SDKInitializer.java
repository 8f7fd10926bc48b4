package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer (no registry serves the SDK). The stand-in map
 * loads no engine and checks no key, so there is nothing to set up.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
