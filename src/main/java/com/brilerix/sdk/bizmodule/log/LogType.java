package com.brilerix.sdk.bizmodule.log;

/**
 * LogType（错误等级） <br/>
 * 1：调试；2：一般；3：警告；4：错误；100：未定义
 */
public class LogType {
	/**
	 * 1：调试
	 */
	public static final int Debug = 1;
	/**
	 * 2：一般
	 */
	public static final int Info = 2;
	/**
	 * 3：警告
	 */
	public static final int Warning = 3;
	/**
	 * 4：错误
	 */
	public static final int Error = 4;
	/**
	 * 100：未定义
	 */
	public static final int Unknown = 100;
}
