/*
 * Base server addresses, kept as mutable statics so useServer can point them all at one server.
 * Request paths from RequestURLProvider are appended to these bases, and some bases end with a
 * slash while others do not.
 */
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
	// 特价商城 (FeedBackViewLoader)
	public static String SHOP_SERVER = "https://feedback-shop.example";

	// 启动图服务器地址 (BootTask)
	public static String LOADING_SERVER = "http://203.0.113.10:9999/";
	// 资讯服务器地址 (AppNet.getIpXyyb)
	public static String INFO_SERVER = "http://info-server.example/";
	// 大众证券报用户服务地址 (Dzzqb*Logic)
	public static String DZZQB_SERVER = "http://www.portal-service.example/service/";
	// 天气接口及天气图标地址
	public static String WEATHER_SERVER = "https://query.yahooapis.com/v1/public/yql";
	public static String WEATHER_ICON_SERVER = "http://l.yimg.com/a/i/us/nws/weather/gr/";

	/**
	 * Points every server address at one base (e.g. http://127.0.0.1:18080, the system property
	 * changzhi.server); each keeps its form (trailing slash or not). Without an http address the code's own addresses stay.
	 */
	public static void useServer(String base) {
		// A null value, or text that does not start with http after trimming, returns without
		// changing anything; https also passes this check.
		if (base == null || !base.trim().startsWith("http"))
			return;
		// Trailing slashes are stripped so each field can add its own suffix; a base ending in two
		// slashes loses both before the suffixes below are attached.
		base = base.trim().replaceAll("/+$", "");
		PING_CDMA_SERVER = PING_EVDO_SERVER = CDMA_SERVER = EVDO_SERVER = base;
		POST_DATA_SERVER = POST_MOREWINDERFUL_SERVER = SHOP_SERVER = base;
		// These four keep the trailing slash their defaults had.
		CHANNELNEWS_SERVER = BIANMIN_SERVER = LOADING_SERVER = INFO_SERVER = base + "/";
		CDMA_FILE_SERVER = EVDO_FILE_SERVER = base + "/files/";
		DZZQB_SERVER = base + "/service/";
		WEATHER_SERVER = base + "/v1/public/yql";
		WEATHER_ICON_SERVER = base + "/a/i/us/nws/weather/gr/";
		// Only the DZZQB templates in RequestURLProvider carry their own host, so they are rebuilt
		// here with the same path and placeholders.
		RequestURLProvider.DZZQB_PAY_CALLBACK = base + "/service/payCallback.aspx";
		RequestURLProvider.DZZQB_USER_REGISTER = base + "/service/useraddservice2.aspx?userid=#&pwd=#";
		RequestURLProvider.DZZQB_USER_AUTH = base + "/service/userservice2.aspx?userid=#&pwd=#";
		RequestURLProvider.DZZQB_USER_LOCK = base + "/service/userservice2.aspx?userid=#&pwd=#&islock=#";
	}
}
