package com.lz.activity.changzhi.core.weibo.tengxun.sdk.network;

/**
 * Http配置
 */
public class HttpConfig {

	// TODO 在下面填入服务器地址
	public static final String CRM_SERVER_NAME = "192.168.1.100"; // 服务器地址
	/**
	 * Port used together with CRM_SERVER_NAME; both are compile-time constants, so changing them
	 * needs a rebuild.
	 */
	public static final int CRM_SERVER_PORT = 8088; // 服务端口号
}
