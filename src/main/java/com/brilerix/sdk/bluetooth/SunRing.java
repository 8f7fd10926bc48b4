/*
 * Static entry point for a Bluetooth link manager. APP_Init starts a ConnectThread, and the other
 * calls reach it only through its static connectHandler and static queries, so every call that
 * needs the handler returns false until the handler exists. open and openAsServer compare the
 * requested address with the connected or connecting device, cancel any other link, then post the
 * address to the handler. Separately, searchConnectedDev asks the platform for the HEADSET profile
 * proxy; the listener records the connected device and broadcasts a notice. isHFPConnected and
 * isA2DPConnected query the adapter's profile state directly.
 */
package com.brilerix.sdk.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.brilerix.sdk.application.MyApplication;

public class SunRing {
	private static final String TAG = "SunRing"; 
	/**
	 * Set only by APP_Init with a non-null context. The profile listener uses it to send its
	 * broadcast, so APP_Init must run before searchConnectedDev reports a device.
	 */
	private static Context mContext;
	private static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Written by the profile listener for each reported device, so after a query that finds
	 * several connected devices these hold the last one.
	 */
	private static BluetoothDevice mBluetoothDevice;
	private static BluetoothHeadset mBluetoothHeadset;
	public static boolean check = false;
	
	/**
	 * A null context does nothing: no thread starts and mContext keeps its old value.
	 */
	public static void APP_Init(Context context) {
		if(context != null) {
			mContext = context;
			ConnectThread connectThread = new ConnectThread(context);
			connectThread.start();
		}
	}
	
	public static boolean APP_UnInit() {
		boolean retval = false;
		if(ConnectThread.connectHandler != null) {
			/*stop work thread*/
			Message msg = ConnectThread.connectHandler.obtainMessage();
			msg.what = 1000;
			// Posted to the front of the queue so it is handled before any connect request already
			// waiting.
			ConnectThread.connectHandler.sendMessageAtFrontOfQueue(msg);
			retval = true;
		}
		return retval;
	}
	
	/*
	 * 以客户端方式连接指定地址的设备
	 */
	public static synchronized boolean open(String btAddress) {
		// Returns false only for a null address or when the handler does not exist yet. Example:
		// while connected to A, open(A) returns true and sends nothing, and open(B) cancels A and
		// then queues code 1001 with B. Like openAsServer, this method is synchronized on the
		// class, so two requests cannot interleave between the check and the send.
		boolean retval = false;
		if(btAddress != null && ConnectThread.connectHandler != null) {
			if(ConnectThread.isConnected() == true) {
				if(btAddress.equals(ConnectThread.getConnectedDevice()) == true) {
					/*处理 已连接A设备，又连接A设备的情况，不做任何处理*/
					retval = true;
					return retval;
				} else {
					/*处理 已连接A设备，再连接B设备的情况，需要断开A设备*/
					ConnectThread.cancel();
				}
			} else {
				if(btAddress.equals(ConnectThread.getConnectingDevice()) == true) {
					/*处理 已经在重连A设备，又再连A设备的情况，不要做任何处理*/
					retval = true;
					return retval;
				} else {
					/*取消之前的连接*/
					ConnectThread.cancel();
				}
			}
			
			Message msg = ConnectThread.connectHandler.obtainMessage();
			msg.what = 1001;
			msg.obj = btAddress;
			ConnectThread.connectHandler.sendMessage(msg);
			retval = true;
		}
		return retval;
	}
	
	/*
	 * 以服务端方式等待指定地址的设备连接
	 */
	public static synchronized boolean openAsServer(String btAddress) {
		// Same decision path as open. Only the message code, 1002, differs, which lets the handler
		// tell the two modes apart.
		boolean retval = false;
		if(btAddress != null && ConnectThread.connectHandler != null) {
			if(ConnectThread.isConnected() == true) {
				if(btAddress.equals(ConnectThread.getConnectedDevice()) == true) {
					/*处理 已连接A设备，又连接A设备的情况，不做任何处理*/
					retval = true;
					return retval;
				} else {
					/*处理 已连接A设备，再连接B设备的情况，需要断开A设备*/
					ConnectThread.cancel();
				}
			} else {
				if(btAddress.equals(ConnectThread.getConnectingDevice()) == true) {
					/*处理 已经在重连A设备，又再连A设备的情况，不要做任何处理*/
					retval = true;
					return retval;
				} else {
					/*取消之前的连接*/
					ConnectThread.cancel();
				}
			}
			
			Message msg = ConnectThread.connectHandler.obtainMessage();
			msg.what = 1002;
			msg.obj = btAddress;
			ConnectThread.connectHandler.sendMessage(msg);
			retval = true;
		}
		return retval;
	}
	
	/*
	 * 断开当前连接
	 */
	public static boolean close() {
		// True means the handler exists and cancel was called, not that a link was open.
		boolean retval = false;
		if(ConnectThread.connectHandler != null) {
			ConnectThread.cancel();
			retval = true;
		}
		return retval;
	}
	
	public static boolean isConnected() {
		return ConnectThread.isConnected(); 
	}
	
	public static boolean isConnecting() {
		return ConnectThread.isConnecting();
	}
	
	public static void setAutoPairing(boolean autoPairing, String pairingCode) {
		// A code whose length is not 4 is ignored and leaves both settings unchanged.
		if(pairingCode.length() == 4) {
			ConnectThread.autoPairing = autoPairing;
			ConnectThread.pairingCode = pairingCode;
		}
	}
	
	/*
	 * 查询通过 HEADSET 连接的设备，结果在 serviceListener 中处理
	 */
	public static void searchConnectedDev(){
	    // getProfileProxy returns before the proxy is ready and the result arrives later in
	    // serviceListener, so the null check below reflects an earlier query, not this one.
	    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    mBluetoothAdapter.getProfileProxy(MyApplication.getAppContext(), serviceListener, BluetoothProfile.HEADSET);//HEADSET==1
	    if (mBluetoothHeadset == null) 
	    	Log.i(TAG,"mBluetoothHeadset == null");
	}
	
	/**
	 * 判断 HFP(hands-free) 是否已连接
	 */
	@SuppressLint("NewApi") 
	public static boolean isHFPConnected() {
		// Starts false, so if the state query throws, the method reports no link.
		boolean retval = false;
		try {
			// Any state other than disconnected counts, so a link that is still connecting or
			// disconnecting also returns true.
			if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(
					BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED) {	
				/*HFP has connect*/
				retval = true;
			} else {
				retval = false;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return retval;
	}
	
	/**
	 * 判断 A2DP(music) 是否已连接
	 */
	@SuppressLint("NewApi") 
	public static boolean isA2DPConnected() {
		// Same rule as isHFPConnected: an exception leaves the result false.
		boolean retval = false;
		try {
			// As in isHFPConnected, connecting and disconnecting states also count as connected.
			if (BluetoothAdapter.getDefaultAdapter()
					.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_DISCONNECTED) {	
				/*A2DP has connect*/
				retval = true;
			} else {
				retval = false;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return retval;
	}
	
	/*连接设备的监听器*/
	private static BluetoothProfile.ServiceListener serviceListener= new BluetoothProfile.ServiceListener(){
	 @Override
	 public void onServiceDisconnected(int profile) {
	 	Log.i(TAG,"onServiceDisconnected");
	 }

	 @Override
	 public void onServiceConnected(int profile, BluetoothProfile proxy) {
	    // Each connected device overwrites the stored proxy and device and sends one
	    // ACTION_FIND_CONNECTED broadcast. An empty list sends nothing and leaves the stored
	    // values as they were.
	    for (BluetoothDevice device : proxy.getConnectedDevices()) {
	     Log.i(TAG,"onServiceConnected");
	     Log.i("onServiceConnected", "|"+device.getName() + " | " + device.getAddress()+" | "+proxy.getConnectionState(device)+"(connected = "+BluetoothProfile.STATE_CONNECTED+")");
	     // The cast holds because searchConnectedDev requests only the HEADSET profile.
	     mBluetoothHeadset = (BluetoothHeadset)proxy;
	     mBluetoothDevice = device;
	     Intent intent = new Intent();
	     intent.setAction("ACTION_FIND_CONNECTED");
	     mContext.sendBroadcast(intent);
	    }
	   //查询完成后关闭 proxy
	   BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	   // Runs once per callback, after the loop has read every device.
	   adapter.closeProfileProxy(profile, proxy);
	 }
	};

	/**
	 * Null until a query has reported a connected device.
	 */
	public static BluetoothDevice getDevice() {
		return mBluetoothDevice;
	}

}
