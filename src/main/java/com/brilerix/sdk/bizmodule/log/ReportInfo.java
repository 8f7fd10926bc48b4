package com.brilerix.sdk.bizmodule.log;

/**
 * 上报记录
 */
public class ReportInfo {
	/**
	 * 主要分类<br/>
	 * 1：用户操作行为；2：用户行为事件；3：运行时错误和异常；100：未定义。<br/>
	 */
	public int MainType;

	/**
	 * 调试等级<br/>
	 * 1：调试；2：一般；3：警告；4：错误；100：未定义<br/>
	 */
	public int SubType;

	/**
	 * 次数1<br/>
	 */
	public int Count1 = 0;

	/**
	 * 次数2<br/>
	 */
	public int Count2 = 0;

	/**
	 * 次数3<br/>
	 */
	public int Count3 = 0;

	/**
	 * 信息<br/>
	 */
	public String ReportInfo = "";

	/**
	 * 记录的唯一识别号<br/>
	 */
	public String Guid = "";

	/**
	 * 时间1（毫秒）<br/>
	 */
	public long Time1;

	/**
	 * 时间2<br/>
	 */
	public long Time2;
}
