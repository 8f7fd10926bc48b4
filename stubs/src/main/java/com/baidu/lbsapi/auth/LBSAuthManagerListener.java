package com.baidu.lbsapi.auth;

/**
 * Stand-in for the Baidu LBS key check listener (no registry serves the SDK).
 */
public interface LBSAuthManagerListener {
	void onAuthResult(int status, String message);
}
