/*
 * Five distinct integer voice type codes, numbered 1 to 5.
 */
package com.brilerix.sdk.bizmodule.log.flowmeter;

public class VoiceType {
	public static final int IN_TYPE = 1;
	public static final int OUT_TYPE = 2;
	public static final int REPEATE_TYPE = 3;
	public static final int OTHER_PACKAGE = 4;
	public static final int INPUT_PACKAGE = 5;
	
}
