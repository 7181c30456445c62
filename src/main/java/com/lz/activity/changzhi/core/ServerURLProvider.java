package com.lz.activity.changzhi.core;

/**
 * 服务器url地址的目录常量
 * 
 */
public class ServerURLProvider extends URLProvider {
	// 移动ping服务器
	public static String PING_CDMA_SERVER = "http://203.0.113.10:9999";
	
	// 联通ping服务器
	public static String PING_EVDO_SERVER = "http://203.0.113.10:9999";
	
	// 默认频道接口url
	public static String CHANNELNEWS_SERVER = "http://203.0.113.10:7777/";
	
	// 移动服务器地址
	public static String CDMA_SERVER = " http://203.0.113.10:9999";

	// 联通服务器地址
	public static String EVDO_SERVER = " http://203.0.113.10:9999";

	// 便民接口地址
	public static String BIANMIN_SERVER = "http://203.0.113.11:9999/";

	// 移动，下载文章内容服务器地址
	public static String CDMA_FILE_SERVER = "http://files1.example:8888/";

	// 联通，下载文章内容服务器地址
	public static String EVDO_FILE_SERVER = "http://files2.example:8080/";

	// 数据提交服务器地址
	public static String POST_DATA_SERVER = "http://stats.example";
	public static String POST_MOREWINDERFUL_SERVER = "http://www.portal.example";
}
