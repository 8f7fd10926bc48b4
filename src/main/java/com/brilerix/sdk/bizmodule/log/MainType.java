/*
 * Top-level categories of report records as fixed integer codes; toInt gives the value stored in
 * ReportInfo.MainType.
 */
package com.brilerix.sdk.bizmodule.log;

public enum MainType {
	/**
	 * 1：用户操作行为
	 */
	RuntimeReport(1),
	/**
	 * 2：用户行为事件
	 */
	EventReport(2),
	/**
	 * 3：运行时错误和异常
	 */
	LogReport(3),
	/**
	 * 100：未定义
	 */
	Unknown(100);
	
	private int value;
	
	private MainType(int value) {
		this.value = value;
	}
	
	public int toInt() {
		return value;
	}
}
