package com.brilerix.sdk.network.tcpframework;

import android.content.Context;
import android.util.Log;

import com.brilerix.sdk.network.Shell;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.utils.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Long TCP link to the server. A background thread connects to the IIpPlot's address and then
 * cuts the incoming stream into shell packages (framing of ShellPackageBuilder.packShellPackage);
 * a sender thread writes outgoing data in order.
 * Codes to the listener: 4 connected, 5 connected again, 0 closed by the server, 1 read failed,
 * 2 connect failed, 7 write failed, 8 connect timeout, 9 stream out of sync.
 */
public class TcpNetwork extends NetworkAbstract {

	private static final String TAG = "TcpNetwork";

	public static interface ITcpNetworkListener {
		void handleData(byte[] data);

		void handlePack(Shell shell, byte[] body);

		void handleCode(int code, Object obj);
	}

	/**
	 * Set whenever a package arrives; HeartPacemaker clears it before a reconnect.
	 */
	public static boolean haveReceivedData = false;

	private byte mType;
	private IIpPlot mIpPlot = null;
	private ITcpNetworkListener mListener = null;
	private Connection mConnection = null;
	private boolean mStarted = false;
	private boolean mConnecting = false;
	private boolean mHaveConnected = false;
	// Bumped by start and stop, so a connect thread of an older run drops its socket.
	private int mGeneration = 0;

	public TcpNetwork(byte type) {
		mType = type;
	}

	public void setTcpNetworkListener(ITcpNetworkListener listener) {
		mListener = listener;
	}

	public void start(Context ctx, IIpPlot plot) {
		synchronized (this) {
			closeConnection();
			mGeneration++;
			mIpPlot = plot;
			mStarted = true;
			mConnecting = false;
			mHaveConnected = false;
		}
		connect();
	}

	/**
	 * Closes the link without reporting a code.
	 */
	public void stop() {
		synchronized (this) {
			mGeneration++;
			mStarted = false;
			mConnecting = false;
			closeConnection();
		}
	}

	/**
	 * Connects again to the last plot (RetryPlot); does nothing while connected or connecting.
	 * Returns false once stopped.
	 */
	boolean reconnect() {
		connect();
		return mStarted;
	}

	/**
	 * Closes the current link without a code (RetryPlot drops a dead one).
	 */
	synchronized void dropConnection() {
		closeConnection();
	}

	public boolean isSocketConnected() {
		Connection conn = mConnection;
		return conn != null && conn.mSocket.isConnected() && !conn.mSocket.isClosed();
	}

	/**
	 * Queues the data for the sender thread.
	 */
	public void sendDataAsync(byte[] data) throws NetworkException {
		Connection conn = mConnection;
		if (conn == null) {
			throw new SendNetworkException("tcp socket not connected");
		}
		conn.mQueue.offer(data);
	}

	private void connect() {
		final IIpPlot plot;
		final int generation;
		synchronized (this) {
			if (!mStarted || mConnecting || mConnection != null) {
				return;
			}
			mConnecting = true;
			plot = mIpPlot;
			generation = mGeneration;
		}
		new Thread("TcpNetwork") {
			@Override
			public void run() {
				runConnection(plot, generation);
			}
		}.start();
	}

	private void runConnection(IIpPlot plot, int generation) {
		plot.onTryIpBegin();
		IPEndPoint ep = plot.getPlotIPPoint();
		Log.v(TAG, "connect " + ep + " type " + mType);
		Socket socket;
		try {
			socket = ConnectionManager.getSinglgInstance().acquireSocketWithTimeOut(
					InetAddress.getByName(ep.getIp()), ep.getPort());
		} catch (SocketTimeoutException e) {
			connectFailed(plot, generation, 8, e);
			return;
		} catch (IOException e) {
			connectFailed(plot, generation, 2, e);
			return;
		}
		plot.onTryIpEnd(true);

		Connection conn;
		int code;
		synchronized (this) {
			if (generation != mGeneration) {
				FileUtil.closeQuietly(socket);
				return;
			}
			mConnecting = false;
			conn = new Connection(socket);
			mConnection = conn;
			code = mHaveConnected ? 5 : 4;
			mHaveConnected = true;
		}
		conn.mSender.start();
		notifyCode(code, ep);
		receive(conn);
	}

	private void connectFailed(IIpPlot plot, int generation, int code, Exception e) {
		Log.w(TAG, "connect failed: " + e);
		synchronized (this) {
			if (generation != mGeneration) {
				return;
			}
			mConnecting = false;
		}
		plot.onTryIpEnd(false);
		plot.tryNext();
		notifyCode(code, e);
	}

	/**
	 * Reads packages until the stream ends or fails: header(2) cmd(2) flag(1), then userId(4),
	 * packageId(2), securityKey(4) and bodyLen(4)+body as the flag bits say.
	 */
	private void receive(Connection conn) {
		int code;
		Object cause = null;
		try {
			InputStream is = conn.mSocket.getInputStream();
			while (true) {
				byte[] head = getBytesFromIS(is, 0, 5);
				if (head == null) {
					code = 0;
					break;
				}
				ByteBuffer bb = ByteBuffer.wrap(head);
				Shell shell = new Shell();
				shell.setPackageHeader(bb.getShort());
				shell.setCmd(bb.getShort());
				byte flag = bb.get();
				shell.setFlag(flag);
				if (shell.getPackageHeader() != ShellPackage.V2_X_HEADER) {
					code = 9;
					cause = "bad package header " + shell.getPackageHeader();
					break;
				}

				boolean hasUserId = ShellPackageBuilder.getUserIdFlag(flag) != 0;
				boolean hasPackageId = ShellPackageBuilder.getPackageIdFlag(flag) != 0;
				boolean hasSecurityKey = ShellPackageBuilder.getSecurityKeyFlag(flag) != 0;
				boolean hasBody = ShellPackageBuilder.getBodyFlag(flag) != 0;
				int fieldsLen = (hasUserId ? 4 : 0) + (hasPackageId ? 2 : 0)
						+ (hasSecurityKey ? 4 : 0) + (hasBody ? 4 : 0);
				byte[] fields = getBytesFromIS(is, 0, fieldsLen);
				if (fields == null) {
					code = 0;
					break;
				}
				bb = ByteBuffer.wrap(fields);
				if (hasUserId) {
					shell.setUserId(bb.getInt());
				}
				if (hasPackageId) {
					shell.setPackageId(bb.getShort());
				}
				if (hasSecurityKey) {
					shell.setSecurityKey(bb.getInt());
				}
				byte[] body = null;
				if (hasBody) {
					int bodyLen = bb.getInt();
					if (bodyLen < 0) {
						code = 9;
						cause = "bad body length " + bodyLen;
						break;
					}
					shell.setBodyLen(bodyLen);
					body = getBytesFromIS(is, 0, bodyLen);
					if (body == null) {
						code = 0;
						break;
					}
				}

				haveReceivedData = true;
				ITcpNetworkListener listener = mListener;
				if (listener != null) {
					listener.handlePack(shell, body);
				}
			}
		} catch (IOException e) {
			code = 1;
			cause = e;
		}
		connectionLost(conn, code, cause);
	}

	/**
	 * Reports the loss only for the current link; a link closed by stop or start stays silent.
	 */
	private void connectionLost(Connection conn, int code, Object cause) {
		synchronized (this) {
			if (mConnection != conn) {
				return;
			}
			mConnection = null;
		}
		conn.close();
		Log.w(TAG, "connection lost, code " + code + ": " + cause);
		notifyCode(code, cause);
	}

	private void closeConnection() {
		Connection conn = mConnection;
		mConnection = null;
		if (conn != null) {
			conn.close();
		}
	}

	private void notifyCode(int code, Object obj) {
		ITcpNetworkListener listener = mListener;
		if (listener != null) {
			listener.handleCode(code, obj);
		}
	}

	/**
	 * One socket with its outgoing queue and sender thread.
	 */
	private class Connection {
		final Socket mSocket;
		final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<byte[]>();
		final Thread mSender;

		Connection(Socket socket) {
			mSocket = socket;
			mSender = new Thread("TcpNetwork-send") {
				@Override
				public void run() {
					try {
						OutputStream os = mSocket.getOutputStream();
						while (true) {
							byte[] data = mQueue.take();
							os.write(data);
							os.flush();
						}
					} catch (InterruptedException e) {
						// closed
					} catch (IOException e) {
						connectionLost(Connection.this, 7, e);
					}
				}
			};
		}

		void close() {
			mSender.interrupt();
			FileUtil.closeQuietly(mSocket);
		}
	}
}
