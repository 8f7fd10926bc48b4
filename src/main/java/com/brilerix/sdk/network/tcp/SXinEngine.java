/*
 * Owns the TCP connection as a lazily created singleton: it starts SXinTcpNetwork on a background
 * thread, sends ShellPackages while connected, and turns incoming frames into ShellPackage objects
 * for one TcpDataListener. On connect (code 4) or reconnect (code 5) it logs in again with the
 * account and password held in AccountInformation. HeartPacemaker calls tryReConnectNetwork on it.
 * init and stop toggle the initialed flag, so init works again only after stop.
 */
package com.brilerix.sdk.network.tcp;

import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.Shell;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.tcpframework.NetworkException;
import com.brilerix.sdk.network.tcpframework.SXinTcpNetwork;
import com.brilerix.sdk.network.tcpframework.TcpNetwork;
import com.brilerix.sdk.utils.StringUtil;

public class SXinEngine {
	private static final String TAG = "SXinEngine";
	
	/**
	 * Reset to false on every init; this class assigns it nowhere else.
	 */
	public static boolean mLoginStatus = false;
	
	private SXinTcpNetwork network;
	private static SXinEngine instance = null;
	private static Object syncObject = new Object();
	private boolean initialed = false;
	
	public static SXinEngine getInstance() {
		// Checked without the lock, then again inside it, so only the first caller creates the
		// instance.
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new SXinEngine();
				}
			}
		}
		return instance;
	}
	
	private SXinEngine() {
	}
	
	public void init() {
		if (!initialed) {
			initialed = true;
			mLoginStatus = false;
			if (network == null) {
				network = SXinTcpNetwork.getInstance();
				initNetworkListner();
				// The connect runs on a new thread so init returns without waiting on
				// network.start; the listener is attached before that thread starts.
				Thread thread = new Thread() {
					public void run() {
						// The host comes from ServerCacheManager by key; the port is fixed at
						// 1276.
						network.start(ServerCacheManager.getServerHost("tcp.server.example"), 1276);
					}
				};
				thread.start();
			}
		}
	}
	
	public void stop() {
		Log.v(TAG, "socket stop");
		if (network != null) {
			network.stop();
			// Nulling the field makes isNetworkConnected return false and stops sends until init
			// runs again.
			network = null;
		}
		if (initialed) {
			initialed = false;
		}
		
		HeartPacemaker.stopHeartBeat();
	}
	
	/**
	 * Holds one listener; a new call replaces it and null stops delivery.
	 */
	private TcpDataListener mTcpDataListener;
	public void setTcpDataListener(TcpDataListener mTcpDataListener) {
		this.mTcpDataListener = mTcpDataListener;
	}
	public interface TcpDataListener {
		public void handleTcpData(int error, ShellPackage sp);
	}
	
	private void initNetworkListner() {
		TcpNetwork.ITcpNetworkListener networkListener = new TcpNetwork.ITcpNetworkListener() {
			@Override
			public void handleData(byte[] buf) {
			}

			@Override
			public void handleCode(int code, Object obj) {
				// 5: reconnected, 4: connected; log in again with the stored account
				if (code == 5) {
					Log.v(TAG, "Tcp Reconnected Successed");
					// Re-login runs only when both account and password are stored; the null
					// handler means no caller-specific handler gets the reply.
					if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getAccount()) && 
							!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getPassword())) {
						AuthenticateAPI.login(AccountInformation.getInstance().getAccount(), 
								AccountInformation.getInstance().getPassword(), null);
					}
					
				} else if (code == 4) {
					Log.v(TAG, "TCP Connected Successed");
					if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getAccount()) && 
							!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getPassword())) {
						AuthenticateAPI.login(AccountInformation.getInstance().getAccount(), 
								AccountInformation.getInstance().getPassword(), null);
					}
				}
			}
			
			public void handlePack(Shell shell, byte[] data) {
				ShellPackage sp = new ShellPackage();
				// The unpack result is forwarded even when it signals an error, leaving its
				// handling to the listener; with no listener the package is dropped.
				int error = ShellPackageBuilder.unpackShellPackage(shell, data, sp);
				if (mTcpDataListener != null) {
					mTcpDataListener.handleTcpData(error, sp);
				}
			};
		};
		
		network.setTcpNetworkListener(networkListener);
	}

	public void tryReConnectNetwork() {
		if (network != null) 
			network.tryReConnect();
	}
	
	public boolean isNetworkConnected() {
		if (network == null)
			return false;
		
		return network.isNetworkConnected();
	}
	
	public void sendShellPackageSender(ShellPackageSender packSender) {
		// While disconnected the package is only logged and its status stays as it was.
		if (!isNetworkConnected()) {
			Log.v(TAG, "Tcp network connected = false");
		} else {
			ShellPackage sp = packSender.getShellPackage();
			sendShellPackage(sp);
			packSender.setStatus(2);
		}
	}
	
	private boolean sendShellPackage(ShellPackage pack) {
		boolean ret = false;
		try {
			Log.v(TAG, "sendTcpEntity cmd = " + Integer.toHexString(pack.getCmd()));
			Log.v(TAG, "sendTcpEntity packageId = " + pack.getPackageId());
			// A NetworkException is caught here and turns the result into false after its trace is
			// printed.
			byte[] data = ShellPackageBuilder.packShellPackage(pack);
			network.sendData(data);
			ret = true;
		} catch (NetworkException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
