package com.brilerix.sdk.bluetooth;

/**
 * Bluetooth link service of MainService; stopping it ends the ring link and its worker.
 */
public class BluetoothChatService {

	private static final String TAG = "BluetoothChatService";

	public void stopService() {
		SunRing.close();
		SunRing.APP_UnInit();
	}
}
