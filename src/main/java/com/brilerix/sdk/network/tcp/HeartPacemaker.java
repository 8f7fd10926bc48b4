/*
 * Keeps a heartbeat on the TCP link: a Timer sends a heartbeat packet every 30 seconds and counts
 * ticks in mNoResponseHeartbeatCount. Once that count reaches two it shows a toast on the main
 * thread, clears TcpNetwork.haveReceivedData and asks SXinEngine to reconnect. The timer is shared
 * static state, so startHeartbeat and stopHeartBeat must be paired; SXinEngine.stop calls
 * stopHeartBeat.
 */
package com.brilerix.sdk.network.tcp;

import android.widget.Toast;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.tcpframework.TcpNetwork;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.Timer;
import java.util.TimerTask;

public class HeartPacemaker {
	private static final String TAG = "HeartPacemaker";
	// HEARTBEAT_PERIOD 30s, check the server response time.
	public final static int HEART_BEAT_PERIOD = 30 * 1000;
	private static final int RECONNECT_HEARTBEAT_COUNTS = 2;	
	public final static int RECONNECT_INTERVAL = 25 * 1000;	

	private static Timer timer = null;
	/**
	 * Public static, so other code can clear it; this class only resets it after triggering a
	 * reconnect.
	 */
	public static int mNoResponseHeartbeatCount = 0;
	
	public static void startHeartbeat() {
		// Calls while a timer exists do nothing, so one heartbeat task runs at a time; the first
		// tick comes one full period after the call.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handleHeartbeat();
				}
			}, HeartPacemaker.HEART_BEAT_PERIOD, HeartPacemaker.HEART_BEAT_PERIOD);
		}

	}
	
	public static void handleHeartbeat() {
		try {
			// Heartbeats use the fixed package id -2 instead of a global package id.
			NetworkManager.getInstance().sendTcpEntity(1, (short) -2, null, null, false);
			
			// If the counter is not cleared between ticks, the second tick, about 60 s after
			// start, reaches the limit of 2, triggers the reconnect and resets the count to 0.
			mNoResponseHeartbeatCount++;
			if (mNoResponseHeartbeatCount >= RECONNECT_HEARTBEAT_COUNTS) {
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(), "与服务器断开连接", Toast.LENGTH_SHORT).show();
					}
				});
				TcpNetwork.haveReceivedData = false;
				SXinEngine.getInstance().tryReConnectNetwork();
				mNoResponseHeartbeatCount = 0;
			}
		} catch (Exception ex) {
			// Exceptions are caught inside the task so a failing tick does not end the Timer
			// thread.
			ex.printStackTrace();
		}
	}
	
	public static void stopHeartBeat() {
		if (timer != null) {
			// A cancelled Timer cannot be reused, so the field is nulled to let startHeartbeat
			// create a new one.
			timer.cancel();
			timer = null;
		}
	}
	

}
