package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface (no registry serves the SDK).
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
