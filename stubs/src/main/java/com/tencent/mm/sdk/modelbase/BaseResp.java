package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's response base (no registry serves the SDK).
 */
public abstract class BaseResp {
	public interface ErrCode {
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
