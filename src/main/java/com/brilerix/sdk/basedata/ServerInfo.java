/*
 * Describes one server by id, type and URL through plain getters and setters. The type is meant to
 * hold SERVER_CMD, SERVER_AUTH or SERVER_RES, but setServerType accepts any int, and the default
 * of 0 matches none of them.
 */
package com.brilerix.sdk.basedata;

public class ServerInfo
{
	//服务器类型
	/**命令服务器 */
	public static final int SERVER_CMD = 1;
	/**认证服务器 */
	public static final int SERVER_AUTH = 2;
	/**文件服务器 */
	public static final int SERVER_RES = 3;
	
	/**服务器Id */
	private int mServerId = 0;
	/**服务器类型 */
	private int mServerType = 0;
	/**url */
	private String mServerUrl = "";
	/**设置服务器Id */
	public void setServerId(int serverId)
	{
		mServerId = serverId;
	}
	/**获得服务器Id */
	public int getServerId()
	{
		return mServerId;
	}
	
	/**设置服务器类型*/
	public void setServerType(int serverType)
	{
		mServerType = serverType;
	}
	/**获得服务器类型*/
	public int getServerType()
	{
		return mServerType;
	}
	
	/**设置服务器url*/
	public void setServerUrl(String url)
	{
		mServerUrl = url;
	}
	/**获得服务器url*/
	public String getServerUrl()
	{
		return mServerUrl;
	}
}
