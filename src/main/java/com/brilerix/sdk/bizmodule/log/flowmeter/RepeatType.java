/*
 * Two integer codes marking data as non-repeating (1) or repeating (2).
 */
package com.brilerix.sdk.bizmodule.log.flowmeter;

/**
 * 重复类型
 *
 */
public class RepeatType {
	public static final int NON_REPEAT = 1;
	public static final int REPEAT = 2;
}
