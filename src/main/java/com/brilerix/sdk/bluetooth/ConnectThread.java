/*
 * One Looper thread runs the connect and wait requests in turn. Static state guarded by the class
 * lock records the pending socket, the live socket and the device addresses. Each attempt
 * registers its socket as sPending; cancel can close it from any thread, which makes a blocked
 * connect or accept throw. connected and failed then check that the same object is still pending
 * before they change state or broadcast. A separate reader thread for each link posts the received
 * bytes to the main thread.
 */
package com.brilerix.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.utils.FileUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Worker thread with a Looper that links the ring over RFCOMM (SPP). SunRing sends it messages
 * through connectHandler: 1000 stop the worker, 1001 connect as client to obj (address), 1002
 * wait as server for obj to connect. State changes go out as the broadcasts MainService listens
 * for; each byte the ring sends is a key code for the app's input path.
 */
public class ConnectThread extends Thread {

	private static final String TAG = "ConnectThread";

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String SERVICE_NAME = "BrileRix";

	/** Null until the worker's Looper runs. */
	public static Handler connectHandler = null;

	/** Answer the ring's pairing request with pairingCode. */
	public static boolean autoPairing = false;
	public static String pairingCode = "0000";

	private static Context sContext;
	private static Handler sMainHandler = new Handler(Looper.getMainLooper());
	// The socket being connected or the server socket waiting, so cancel can abort it.
	private static Closeable sPending = null;
	private static BluetoothSocket sSocket = null;
	private static BluetoothSocket sReadSocket = null;
	private static String sConnectedDevice = null;
	private static String sConnectingDevice = null;

	/**
	 * Runs on each pairing request while the worker is registered; with autoPairing on it answers
	 * with the bytes of pairingCode in the default charset.
	 */
	private BroadcastReceiver mPairingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (autoPairing && device != null && pairingCode != null) {
				Log.i(TAG, "auto pairing " + device.getAddress());
				device.setPin(pairingCode.getBytes());
			}
		}
	};

	public ConnectThread(Context context) {
		super(TAG);
		sContext = context.getApplicationContext();
	}

	@Override
	public void run() {
		Looper.prepare();
		sContext.registerReceiver(mPairingReceiver,
				new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Messages run one at a time, so a stop queued behind a blocking connect waits for
				// it; calling cancel directly from another thread unblocks the connect instead.
				switch (msg.what) {
				case 1000:
					cancel();
					Looper.myLooper().quit();
					break;
				case 1001:
					connectAsClient((String) msg.obj);
					break;
				case 1002:
					listenAsServer((String) msg.obj);
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Published only once the handler exists, so senders see null until the worker can take
		// messages.
		connectHandler = handler;
		Looper.loop();
		sContext.unregisterReceiver(mPairingReceiver);
		// After the loop quits, the field is cleared only if it still holds this worker's handler,
		// so a newer worker's handler is not wiped.
		if (connectHandler == handler) {
			connectHandler = null;
		}
	}

	public static boolean isConnected() {
		return sSocket != null;
	}

	public static boolean isConnecting() {
		return sConnectingDevice != null;
	}

	public static String getConnectedDevice() {
		return sConnectedDevice;
	}

	public static String getConnectingDevice() {
		return sConnectingDevice;
	}

	/**
	 * Drops the link or the attempt in progress, without a broadcast.
	 */
	public static synchronized void cancel() {
		FileUtil.closeQuietly(sPending);
		// Closing the socket makes its reader fail, and the reader's lost call then finds sSocket
		// already cleared and sends nothing.
		FileUtil.closeQuietly(sSocket);
		sPending = null;
		sSocket = null;
		sConnectedDevice = null;
		sConnectingDevice = null;
	}

	public static void write(byte[] b) throws IOException {
		// The socket is read once, so a concurrent cancel can't make it null mid-call; a failed
		// write ends the link through lost, which broadcasts only if this socket is still the
		// current one.
		BluetoothSocket socket = sSocket;
		if (socket == null) {
			throw new IOException("ring not connected");
		}
		try {
			socket.getOutputStream().write(b);
		} catch (IOException e) {
			lost(socket);
			throw e;
		}
	}

	/**
	 * Starts reading key codes from the ring; each one goes to BaseActivity.mKeyEventListener on
	 * the main thread.
	 */
	public static synchronized void startReadCmd() {
		final BluetoothSocket socket = sSocket;
		if (socket == null || socket == sReadSocket) {
			return;
		}
		sReadSocket = socket;
		new Thread("RingReader") {
			@Override
			public void run() {
				try {
					InputStream is = socket.getInputStream();
					int b;
					while ((b = is.read()) != -1) {
						// read gives 0 to 255 per byte and -1 at end of stream; zero bytes are
						// skipped, so key code 0 is never posted.
						if (b > 0) {
							postKey(b);
						}
					}
				} catch (IOException e) {
					Log.w(TAG, "read: " + e);
				}
				// End of stream and read errors both end the link; for a socket already replaced
				// or cancelled, lost does nothing.
				lost(socket);
			}
		}.start();
	}

	private static void postKey(final int keyCode) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				BaseActivity.KeyEventListener listener = BaseActivity.mKeyEventListener;
				if (listener != null) {
					listener.keyEventHandle(keyCode);
				}
			}
		});
	}

	private static void connectAsClient(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null) {
			return;
		}
		BluetoothSocket socket = null;
		try {
			// A discovery still running slows a connect, so it is stopped first.
			adapter.cancelDiscovery();
			socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			setPending(socket, address);
			broadcast("ACTION_STARTCONNECTING");
			socket.connect();
			connected(socket, socket, address);
		} catch (Exception e) {
			Log.w(TAG, "connect " + address + " failed: " + e);
			// socket is null if creating it threw, for example for an invalid address; nothing was
			// registered then, so failed sends no broadcast.
			failed(socket);
		}
	}

	private static void listenAsServer(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null) {
			return;
		}
		BluetoothServerSocket server = null;
		try {
			server = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SPP_UUID);
			setPending(server, address);
			broadcast("ACTION_WAITCONNECTING");
			BluetoothSocket socket;
			// Only the awaited device is kept.
			while (true) {
				socket = server.accept();
				// Connections from other devices are closed and the wait goes on; only the awaited
				// address, compared ignoring case, ends the loop.
				if (address.equalsIgnoreCase(socket.getRemoteDevice().getAddress())) {
					break;
				}
				FileUtil.closeQuietly(socket);
			}
			server.close();
			connected(server, socket, address);
		} catch (Exception e) {
			Log.w(TAG, "wait for " + address + " failed: " + e);
			failed(server);
		}
	}

	private static synchronized void setPending(Closeable pending, String address) {
		sPending = pending;
		sConnectingDevice = address;
	}

	private static void connected(Closeable pending, BluetoothSocket socket, String address) {
		synchronized (ConnectThread.class) {
			// If cancel ran after connect or accept returned, the new socket is closed and nothing
			// is broadcast.
			if (sPending != pending) {
				// cancelled meanwhile
				FileUtil.closeQuietly(socket);
				return;
			}
			sPending = null;
			sConnectingDevice = null;
			sSocket = socket;
			sConnectedDevice = address;
		}
		Log.i(TAG, "connected " + address);
		broadcast("ACTION_CONNECTED");
	}

	private static void failed(Closeable pending) {
		synchronized (ConnectThread.class) {
			FileUtil.closeQuietly(pending);
			// Nothing is broadcast when the attempt was never registered or was already cancelled.
			if (pending == null || sPending != pending) {
				return;
			}
			sPending = null;
			sConnectingDevice = null;
		}
		broadcast("ACTION_DISCONNECTED");
	}

	private static void lost(BluetoothSocket socket) {
		synchronized (ConnectThread.class) {
			// Only the current link can be lost, so a stale reader or writer can't end a newer
			// link.
			if (sSocket != socket) {
				return;
			}
			FileUtil.closeQuietly(socket);
			sSocket = null;
			sConnectedDevice = null;
		}
		broadcast("ACTION_DISCONNECTED");
	}

	private static void broadcast(String action) {
		Intent intent = new Intent(action);
		// Limited to this app's package, so only its own receivers get the state.
		intent.setPackage(sContext.getPackageName());
		sContext.sendBroadcast(intent);
	}
}
