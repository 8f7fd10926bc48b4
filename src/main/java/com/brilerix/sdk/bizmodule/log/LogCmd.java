/*
 * Command codes for the run-log report request and its reply, read through toInt.
 */
package com.brilerix.sdk.bizmodule.log;

public enum LogCmd {
	/**
	 * 运行日志上报请求
	 */
	CMD_ActionInfoReq(0x0431),
	/**
	 * 运行日志上报回复
	 */
	CMD_ActionInfoResp(0x0432);
	
	private int value;
	
	private LogCmd(int value) {
		this.value = value;
	}

	public int toInt() {
		return value;
	}
}
