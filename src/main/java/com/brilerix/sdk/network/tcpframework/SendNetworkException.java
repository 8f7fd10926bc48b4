/*
 * A network exception type that carries only a detail message, for failed sends.
 */
package com.brilerix.sdk.network.tcpframework;

public class SendNetworkException extends NetworkException {

	private static final long serialVersionUID = -6884069089894826463L;
	public SendNetworkException(String detailMessage) {
		super(detailMessage);
	}


}
