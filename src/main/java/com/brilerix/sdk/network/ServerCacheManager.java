package com.brilerix.sdk.network;

import com.brilerix.sdk.utils.StringUtil;

public class ServerCacheManager {
	public static final String TCP_SERVER_IP = "p.push.example";		//tcp
	public static final int TCP_SERVER_PORT = 1276;						//tcp
	public static final String UDP_SERVER_IP = "c.udp.example";			//udp ip
	public static final int UDP_SERVER_PORT = 5318;						//udp port
	public static final String RESOURCE_SERVER_IP = "s.resource.example";	//上传 下载资源 ip
	public static final int RESOURCE_SERVER_PORT = 6588;				//上传 下载资源端口
	public static final int RESOURCE_SERVER_ID = 1;
	
	/**
	 * Host of the app's own servers: the system property brilerix.server.host when it is set (runs
	 * and tests set it to 127.0.0.1 for the stand-in server in stubs/), else the given host name.
	 */
	public static String getServerHost(String defaultHost) {
		return System.getProperty("brilerix.server.host", defaultHost);
	}
	
	public static String getDownloadUrl(int serverId, String resId) {
		String resourceUrl = "http://" + getServerHost(RESOURCE_SERVER_IP) + ":" + RESOURCE_SERVER_PORT + "/s/" + resId;
		
		return resourceUrl;
	}
	
	public static String getUploadUrl(int serverId) {
		String uploadUrl = "http://" + getServerHost(RESOURCE_SERVER_IP) + ":" + RESOURCE_SERVER_PORT + "/u/";
		
		return uploadUrl;
	}	
	
	
	
	public static String getResourceUrl2(int serverId, String resId) {
		String comResUrl = "";
		String method = "http://";
		String localIp = getServerHost(RESOURCE_SERVER_IP);
		String port = ":" + RESOURCE_SERVER_PORT;
		String interfaceStr = "/s/";
		if (!StringUtil.isNullOrEmpty(resId)) {
			String token = "YOUR_TOKEN";
			String account = "demo_user";
			
			comResUrl = method + localIp + port + interfaceStr + resId + "?token=" + token
					+ "&user=" + account;
		}
		
		return comResUrl;
	}
}
