/*
 * Holds a single shared instance that opens outbound TCP sockets with a fixed 15-second connect
 * timeout.
 */
package com.brilerix.sdk.network.tcpframework;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionManager {

	private static Object syncObj = new Object();
	private static ConnectionManager instance = null;

	final int MAX_CONNECT_TIMEOUT = 15000;

	private ConnectionManager() {

	}

	/**
	 * The first call creates the instance while holding syncObj. Later calls return the stored
	 * instance without locking.
	 */
	public static ConnectionManager getSinglgInstance() {
		if (instance != null) {
			return instance;
		}

		synchronized (syncObj) {
			if (instance == null) {
				instance = new ConnectionManager();
			}

			return instance;
		}

	}

	/**
	 * Blocks the calling thread for up to MAX_CONNECT_TIMEOUT milliseconds. If the connection is
	 * refused or times out, it throws an IOException, and the caller gets no socket.
	 */
	public Socket acquireSocketWithTimeOut(InetAddress destAddress, int destPort)
			throws IOException {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(destAddress, destPort),
					MAX_CONNECT_TIMEOUT);
		
		return socket;
	}

}
