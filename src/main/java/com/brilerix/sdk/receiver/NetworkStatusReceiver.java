/*
 * Restarts the UDP engine when the active network's subtype differs from the last one seen. Any
 * broadcast with a non-empty action triggers the check. lastSubType is static and starts at -1, so
 * the first broadcast with an active network restarts the engine unless its subtype is -1. When
 * there is no active network, lastSubType is left unchanged.
 */
package com.brilerix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.utils.StringUtil;

public class NetworkStatusReceiver extends BroadcastReceiver {

	private final String TAG = "NetworkStatusReceiver";
	private static int lastSubType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if (!StringUtil.isNullOrEmpty(action)) {
			
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
			if (activeInfo != null) {
				// Stop runs before init, so the engine is rebuilt for the new network.
				if (lastSubType != activeInfo.getSubtype()) {
					//网络类型发生改变,此时需要重启UDP引擎
					SXinUdpEngine.getInstance().stop();
					SXinUdpEngine.getInstance().init();
				}
				lastSubType = activeInfo.getSubtype();
			} 
		}
	}

}
