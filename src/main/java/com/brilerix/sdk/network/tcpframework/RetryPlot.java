package com.brilerix.sdk.network.tcpframework;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reconnects a TcpNetwork after it closed or went silent: a round of at most mRetryMax tries,
 * one every mInterval ms, ending once the socket is connected again or the network is stopped.
 * A link still open when the round begins is dropped first if no data came since
 * TcpNetwork.haveReceivedData was cleared (HeartPacemaker does that before asking).
 */
public class RetryPlot {

	private static final String TAG = "RetryPlot";

	private TcpNetwork mNetwork;
	private int mRetryMax = 3;
	private int mInterval = 3 * 1000;
	private int mTimes = 0;
	private Timer mTimer = null;

	public RetryPlot(Context ctx, TcpNetwork network) {
		mNetwork = network;
	}

	public void setRetryMax(int maxTimes, int intervalMs) {
		mRetryMax = maxTimes;
		mInterval = intervalMs;
	}

	/**
	 * Starts a round of retries. While a round runs, further calls (e.g. the failure codes of
	 * its own tries) change nothing.
	 */
	public synchronized void startRetry() {
		if (mTimer != null) {
			return;
		}
		mTimes = 0;
		mTimer = new Timer("RetryPlot");
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				retryOnce();
			}
		}, mInterval, mInterval);
	}

	private synchronized void retryOnce() {
		if (mTimer == null) {
			return;
		}
		boolean connected = mNetwork.isSocketConnected();
		if (connected && mTimes == 0 && !TcpNetwork.haveReceivedData) {
			// Still open but silent since HeartPacemaker cleared the flag: a dead link.
			Log.w(TAG, "drop silent link");
			mNetwork.dropConnection();
			connected = false;
		}
		if (connected || mTimes >= mRetryMax) {
			stopRetry();
			return;
		}
		mTimes++;
		Log.v(TAG, "retry " + mTimes + "/" + mRetryMax);
		if (!mNetwork.reconnect()) {
			stopRetry();
		}
	}

	/**
	 * Ends the running round, if any; the owner calls it when the network is stopped, so that a
	 * round begun before the stop can't retry a network started again meanwhile.
	 */
	public synchronized void stopRetry() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
