/*
 * Keeps one process-wide UDP link to a server. `init` starts a send thread that retries every two
 * seconds to resolve the host and open and connect a `DatagramSocket`. Once connected, it sets
 * `initialed`, asks `PackageSenderList` to re-offer idle senders, and starts a receive thread.
 * That thread unpacks each datagram, shows cmd 7 bodies as a toast, and answers cmd 254 with a
 * forced login unless a login, register or forgot-password screen is showing. Other packets go to
 * the `UdpDataListener`. Plain fields shared by the threads coordinate them, and `stop` ends both
 * by setting the exit flags and closing the socket.
 */
package com.brilerix.sdk.network.udp;

import android.util.Log;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.login.ForgetPwdActivity;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.login.RegisterActivity;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.exceptions.PackageExceptionHandler;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.network.tcp.HeartPacemaker;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.utils.STHandlerThread;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SXinUdpEngine {
	private final static String TAG = "SXinUdpEngine";
	
	private static SXinUdpEngine instance = null;
	private static Object syncObject = new Object();
	
	private final int UDP_REPEAT_WAIT_TIME = 7 * 1000;
	
	private InetSocketAddress mInetSocketAddress = null;
	private DatagramSocket mDgramSocket = null;
	private TRunReceive mRunReceive = null;
	private TRunSend mRunSend = null;

	/**
	 * `initialed` turns true only after the send thread has connected the socket, while
	 * `mConnecting` stops `init` from starting a second connect thread during an attempt.
	 */
	private boolean initialed = false;
	private boolean mReceiveExit = false;
	private boolean mSendExit = false;
	/**
	 * True while the send thread is connecting and false once the receive thread runs, so a failed
	 * send restarts the engine only after a connection has been made.
	 */
	private boolean handleRetry = false;
	private boolean mConnecting = false;
	
	private UdpDataListener mUdpDataListener;
	
	/**
	 * Lazily creates the single engine, taking the lock only while `instance` is still null.
	 */
	public static SXinUdpEngine getInstance() {
		if (instance == null) {
			synchronized (syncObject) {
				if (instance ==  null) {
					instance = new SXinUdpEngine();
				}
			}
		}
		return instance;
	}
	
	private SXinUdpEngine() {
		initialed = false;
	}
	
	/**
	 * Shares the instance lock with the end of `TRunSend.run`, so clearing `mConnecting` there and
	 * a new start here do not interleave. The exit flags are reset first so the new threads loop.
	 */
	public synchronized void init() {
		Log.v(TAG, "UDP start");
		if (!initialed && !mConnecting) {
			mConnecting = true;
			mSendExit = false;
			mReceiveExit = false;
			startSend();
		}
	}
	
	/**
	 * Closing the socket makes a blocked `receive` throw, and the receive loop then sees
	 * `mReceiveExit` and leaves. Once the field is null, a later `receive` call hits a
	 * `NullPointerException` and breaks instead.
	 */
	public void stop() {
		Log.v(TAG, "UDP stop");
		initialed = false;
		mConnecting = false;
		mSendExit = true;
		mReceiveExit = true;
		
		if (mRunSend != null) {
			mRunSend.shutdown();
		}
		if (mRunReceive != null) {
			mRunReceive.shutdown();
		}
	}
	
	private void startSend() {
		mRunSend = new TRunSend();
		new Thread(mRunSend).start();
	}
	
	private void startReceive() {
		mRunReceive = new TRunReceive();
		new Thread(mRunReceive).start();
	}
	
	public boolean isConnected() {
		return initialed;
	}
	
	public void setUdpDataListener(UdpDataListener listener) {
		mUdpDataListener = listener;
	}
	
    /**
     * Does nothing while not connected or with a null sender, so that sender keeps its status and
     * can be offered again by a later `notifyPackageSender`.
     */
    public void sendShellPackageSender(ShellPackageSender spSender) {
        if (initialed && mDgramSocket != null && spSender != null) {
            ShellPackage sp = spSender.getShellPackage();
            sendShellPackage(sp);
            // 2: sent
            spSender.setStatus(2);
        }
    }
	
	/**
	 * The packet carries no address because the socket is connected, so it goes to the connected
	 * peer. A null packing result sends nothing and still returns true.
	 */
	private boolean sendShellPackage(ShellPackage sp) {
		byte[] sendData = ShellPackageBuilder.packShellPackage(sp);
		if (sendData != null && mDgramSocket != null ) {
			DatagramPacket packet = new DatagramPacket(sendData, sendData.length);
			try {
				Log.v(TAG, "send udp cmd = " + Integer.toHexString(sp.getCmd()));
				Log.v(TAG, "send udp packageId = " + sp.getPackageId());
				mDgramSocket.send(packet);
			} catch (IOException e) {
				// A send error after connection restarts the engine through `stop` then `init`.
				// While the connect loop is still running, the error is only logged.
				if (!handleRetry) {
					getInstance().stop();
					getInstance().init();
				}
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Any unpack code other than 100 goes to the exception handler and never reaches the listener.
	 */
	private void processReceiveData(byte[] data) {
		ShellPackage pack = new ShellPackage();
		int result = ShellPackageBuilder.unpackShellPackage(data, pack);
		// 100: unpacked successfully
		if (result != 100) {
			PackageExceptionHandler.processPackageException(result);
		} else {
			Log.v(TAG, "udp resp cmd = " + Integer.toHexString(pack.getCmd()));
			Log.v(TAG, "udp resp packageId = " + pack.getPackageId());
			// 7: repeated login response
			if (pack.getCmd() == 7) {
				try {
					// The body is read as UTF-8 text, and the toast is posted because Android
					// toasts must be shown from the main thread.
					final String reason = new String(pack.getBody(), "UTF-8");
					STHandlerThread.postToMainThread(new Runnable() {
						public void run() {
							Toast.makeText(MyApplication.getAppContext(), reason,
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// 254: not authenticated
				if (pack.getCmd() == 254) {
					// On these screens the packet is dropped, the listener is not called, and the
					// missed-heartbeat count is reset.
					if (MyActivityListManager.getInstance().getCurrentActivity() instanceof LoginActivity
							|| MyActivityListManager.getInstance().getCurrentActivity() instanceof RegisterActivity
							|| MyActivityListManager.getInstance().getCurrentActivity() instanceof ForgetPwdActivity) {
						HeartPacemaker.mNoResponseHeartbeatCount = 0;
						return;
					} else {
						// Re-authenticates with the stored account and password, then still passes
						// the packet to the listener below.
						AuthenticateAPI.forceLogin(AccountInformation.getInstance().getAccount(), 
								AccountInformation.getInstance().getPassword(), null);
					}
				}
				if(mUdpDataListener != null) {
					mUdpDataListener.handleUdpData(result, pack);
				}
			}
		}
	}
	
	/**
	 * Reuses one 1024-byte buffer for every datagram, and Java discards the bytes of a longer
	 * datagram that do not fit.
	 */
	private class TRunReceive implements Runnable {
		
		byte[] readBuffer = null;
		
		public TRunReceive() {
			readBuffer = new byte[1024];
		}
	
		@Override
		public void run() {
			handleRetry = false;
			DatagramPacket pack = new DatagramPacket(readBuffer, readBuffer.length);
			while (!mReceiveExit) {
				try {
					mDgramSocket.receive(pack);
				} catch (IOException e) {
					// The 5-second socket timeout throws `SocketTimeoutException`, an
					// `IOException`, so the exit flag is rechecked about every five seconds.
					continue;
				} catch (NullPointerException npe) {
					Log.e(TAG, "NullPointerException");
					break;
				}
				if(pack != null && pack.getLength() > 0) {
					// The whole buffer is passed, including bytes past `getLength()` left over
					// from earlier datagrams, so `unpackShellPackage` must find the packet size
					// itself.
					processReceiveData(pack.getData());
				}
			}
		}

		public void shutdown() {
			if (mDgramSocket != null) {
				if (!mDgramSocket.isClosed()){
					mDgramSocket.close();
				}
				mDgramSocket = null;
			}
		}
		
		public void exit() {
			mReceiveExit = true;
		}
	}
	
	private class TRunSend implements Runnable {
		public TRunSend() {
		}

		/**
		 * Locks this runnable, not the engine, and nulls the shared socket field so the receive
		 * thread and senders see it gone.
		 */
		public synchronized void shutdown() {
			if (mDgramSocket != null) {
				if (!mDgramSocket.isClosed()) {
					mDgramSocket.close();
				}
				mDgramSocket = null;
			}
		}

		@Override
		public void run() {
			final String addr = ServerCacheManager.getServerHost("udp.server.example");
			final int port = 5318;
			handleRetry = true;
			while (!mSendExit) {	
				try {
					// Waits before every attempt, including the first, so a connect takes at least
					// two seconds. An interrupt only skips to the next try.
					Thread.sleep(2000);
					mInetSocketAddress = new InetSocketAddress(InetAddress.getByName(addr), port);
				} catch (UnknownHostException e1) {
					Log.e(TAG, "UnknownHostException");
					e1.printStackTrace();
					continue;
				} catch (SecurityException e1) {
					Log.e(TAG, "SecurityException");
					e1.printStackTrace();
					continue;
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					continue;
				} catch (IllegalArgumentException illegalArgument) {
					illegalArgument.printStackTrace();
					continue;
				}
				
				try {
					// A fresh socket is made per attempt. Connecting a UDP socket only fixes the
					// remote address and sends nothing, so success does not show the server is
					// reachable.
					mDgramSocket = new DatagramSocket();
					mDgramSocket.setSoTimeout(5 * 1000);
					mDgramSocket.connect(mInetSocketAddress);
				} catch (SocketException initBindError) {
					Log.e(TAG, "SocketException");
					shutdown();
					continue;
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "IllegalArgumentException");
					shutdown();
					continue;
				}
				
				// The field is copied locally because `stop` on another thread may null it during
				// this check.
				DatagramSocket socket = mDgramSocket;
				if (socket != null && socket.isConnected()) {
					if (!socket.isClosed()) {
						initialed = true;
						Log.v(TAG, "Udp Connect Successed");
						// Idle senders queued while offline are offered again now that sends can
						// go out.
						PackageSenderList.getInstance().notifyPackageSender();
						break;
					}
				} else {
					Log.e(TAG, "!mDgramSocket.isConnected()");
					shutdown();
					continue;
				}
			}
			// Only the current runnable clears `mConnecting`, so an older one ending after `stop`
			// and `init` cannot clear the flag of a newer attempt.
			synchronized (SXinUdpEngine.this) {
				if (mRunSend == this) {
					mConnecting = false;
				}
			}
			Log.v(TAG, "before startReceive");
			// This is also reached when `stop` ends the loop, in which case the receive loop
			// normally finds its exit flag already set.
			startReceive();
		}
	}

	/**
	 * In the shown caller, `result` is always the successful unpack code.
	 */
	public static interface UdpDataListener {
		public void handleUdpData(int result, ShellPackage pack);
	}
}
