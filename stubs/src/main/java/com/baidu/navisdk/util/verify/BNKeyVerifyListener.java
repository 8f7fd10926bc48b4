package com.baidu.navisdk.util.verify;

/**
 * Stand-in for the Baidu navigation SDK's key check listener (no registry serves the SDK).
 */
public interface BNKeyVerifyListener {
	void onVerifySucc();

	void onVerifyFailed(int errorCode, String message);
}
