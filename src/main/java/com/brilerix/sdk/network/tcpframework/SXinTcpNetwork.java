/*
 * Keeps one process-wide TCP connection. It creates a TcpNetwork and a RetryPlot once, starts and
 * stops the connection to a given address, and forwards sends to the network.
 * setTcpNetworkListener wraps the caller's listener so that certain status codes start a reconnect
 * before the caller is notified.
 */
package com.brilerix.sdk.network.tcpframework;

import android.util.Log;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.network.Shell;

import java.util.Timer;

/**
 * Tcp 连接，用于长链接，主要做内部网络管理，对外接口单声道
 */
public class SXinTcpNetwork {
	
	private static final String TAG = "SXinTcpNetwork";

	private SXinTcpNetwork() {
		
		mRepeatSendTimer = null;
		
		sequenceNumber = 0;
		
		// 网络
		network = new TcpNetwork((byte) 0);
		
		retryPlot = new RetryPlot(MyApplication.getAppContext(), network);
		// This passes 5 and 3000 ms to the retry helper.
		retryPlot.setRetryMax(5, 3 * 1000);
	}
	
	private static final int PACKAGE_REPEAT_TIMES = 3; // 默认最大包重发次数3
	
	private byte[] mLastSendData = null;
	private int mLastCMD = 0;
	private static final Object lock = new Object();
	
	/**
	 * The instance is created eagerly when the class loads, so getInstance normally finds it
	 * already set.
	 */
	private static SXinTcpNetwork instance = new SXinTcpNetwork();
	private Timer mRepeatSendTimer = null;
	private int sequenceNumber = 0;
	private TcpNetwork network;
	private RetryPlot retryPlot;

	/*
	 * 取得泰显通网络实例
	 */
	public static SXinTcpNetwork getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SXinTcpNetwork();
				}
			}
		}
		return instance;
	}

	/**
	 * 开启连接
	 * 
	 * @param ipAddress
	 * @param port
	 */
	public void start(String ipAddress, int port) {
		Log.v(TAG, "ipAddress = " + ipAddress);
		Log.v(TAG, "port = " + port);

		// Each start builds a new endpoint supplier for the given address.
		IIpPlot ipPlot = new IpPlot(MyApplication.getAppContext(), ipAddress,
				port);
		network.start(MyApplication.getAppContext(), ipPlot);
	}

	/**
	 * 停止连接
	 */
	public void stop() {
		Log.v(TAG, "stop Socket");
		// Retrying is stopped before the socket is closed.
		retryPlot.stopRetry();
		network.stop();
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setTcpNetworkListener(final TcpNetwork.ITcpNetworkListener listener) {
		TcpNetwork.ITcpNetworkListener networkListener = new TcpNetwork.ITcpNetworkListener() {

			@Override
			public void handleData(byte[] data) {
				try {
					listener.handleData(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void handlePack(Shell shell, byte[] data) {
				listener.handlePack(shell, data);
			}

			@Override
			public void handleCode(int cmd, Object obj) {
				
				// Codes 0 to 2 and 7 to 9 start a reconnect, and codes 3 to 5 add nothing. Any
				// other code is only forwarded.
				switch (cmd) {
				case 0:
					handleTcpClose();
					break;
				case 1:
					handleTcpClose();
					break;
				case 2:
					handleTcpClose();
					break;
				case 3:
					handeleTcpOpen();
					break;
				case 4:
					handeleTcpOpen();
					break;
				case 5:
					handeleTcpOpen();
					break;
				case 7:
					handleNetworkException();
					break;
				case 8:
					handleNetworkTimeout();
					handleNetworkException();
					break;
				case 9:
					handleNetworkException();
					break;
				}

				// Every code, handled or not, is passed on to the caller after the reconnect logic
				// runs.
				listener.handleCode(cmd, obj);
			}

			private void handleNetworkTimeout() {
			}

			private void handleNetworkException() {
				retryPlot.startRetry();
			}

			private void handeleTcpOpen() {

			}

			private void handleTcpClose() {
				retryPlot.startRetry();
			}
		};
		network.setTcpNetworkListener(networkListener);
	}

	/**
	 * 是否已建立socket连接
	 * @return
	 */
	public boolean isNetworkConnected() {
		return network == null ? false : network.isSocketConnected();
	}
	
	/**
	 * 尝试重连
	 */
	public void tryReConnect() {
		retryPlot.startRetry();
	}

	/**
	 * 发送数据
	 * 
	 * @param data
	 *            要发送的数据
	 * @throws NetworkException
	 */
	public void sendData(byte[] data) throws NetworkException {
		// Hands the data to the network's asynchronous send path.
		network.sendDataAsync(data);
	}
	
	
}
