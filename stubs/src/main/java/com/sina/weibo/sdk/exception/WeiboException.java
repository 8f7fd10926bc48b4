package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's exception (no registry serves the SDK).
 */
public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
