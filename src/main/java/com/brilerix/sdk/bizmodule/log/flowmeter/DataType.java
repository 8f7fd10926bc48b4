/*
 * Integer traffic type codes: 1 for the in type, 2 for non-repeating and 3 for repeating traffic.
 */
package com.brilerix.sdk.bizmodule.log.flowmeter;

public class DataType {
	public static final int IN_TYPE = 1;
	
	/**
	 * 非重复性数据流量
	 */
	public static final int OUT_TYPE_NON_REPEAT = 2;
	
	/**
	 * 重复性数据流量
	 */
	public static final int OUT_TYPE_REPEAT = 3;
}
