package com.brilerix.sdk.network.tcpframework;

/**
 * Raised when data can't be handed to the network, e.g. while the socket is closed.
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 3458012748613096171L;

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
