package com.brilerix.sdk.exceptions;

/**
 * 异常错误码对象管理
 *
 * @ClassName: ExceptionCode 
 */
public class ExceptionCode {
	/** 错误的未定义包类型异常错误码**/
	public final static int ERR_INVALID_PACKAGE			= 0x65;
	/** 错误的数据包**/
	public final static int ERR_WRONG_PACKAGE 			= 0x66;
	/** 缺陷包异常**/
	public final static int ERR_DEFECT_PACKAGE 			= 0x67;
	/**无异常错误码**/
	public final static int ERR_NO 						= 0x64;
	/**内存异常**/
	public final static int ERR_MEM_EXCEPTION			= 0x68;
	/**CMD业务层的数据包解析异常**/
	public final static int CMD_SERVER_PARSE_ERROR		= 0x69;
	/**没有网络异常**/
	public final static int ERR_NO_NETWORK_CONNECTION	= 0x12C;
	/**Cmd发送异常**/
	public final static int ERR_CMD_SEND_FAILED			= 0xFA;
	/**Res发送异常**/
	public final static int ERR_RES_SEND_FAILED			= 0xFB;
	/**没有登陆异常**/
	public final static int ERR_HAVE_NOT_LOGIN			= 0x136;
}
