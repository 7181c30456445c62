/*
 * Absolute directory paths for the app, all rooted at ichangzhi on the external storage directory.
 * ROOT is computed once when the class loads, and every other path is built by concatenation from
 * ROOT or from a directory beneath it, so they nest: CACHE under ROOT, DOWNLOAD under CACHE,
 * HOT_REGION_DATA_CACHE under HOT_REGION_CACHE. These are plain strings, and nothing here creates
 * the directories.
 */
package com.lz.activity.changzhi.core;

import android.os.Environment;

public class FileDirProvider {
	public final static String ROOT = Environment
			.getExternalStorageDirectory()
			+ "/ichangzhi";
	public final static String LOG = ROOT + "/log";
	public final static String UPGRADE = ROOT + "/upgrade";

	/**
	 * Names starting with a dot are hidden from default file listings.
	 */
	public final static String CACHE = ROOT + "/.cache"; // 页面的缓存
	public final static String DOWNLOAD = CACHE + "/.download"; // 阅读文章下载内容的缓存目录

	public final static String ETC = ROOT + "/.etc"; // 应用缓存文件
	public final static String WEATHER_CACHE = CACHE + "/weather"; // 天气缓存目录

	public final static String FAVOURITE = ROOT + "/favourite"; // 收藏

	public final static String PAPER_LOGO_CACHE = CACHE + "/paper_logo_cache";// 报纸Logo缓存
	public final static String ADS_LOGO_CACHE = CACHE + "/ads_logo_cache";// 广告图片缓存
	public final static String HOT_REGION_CACHE = CACHE + "/hot_region_cache";// 热点抢先看抬头缓存
	public final static String HOT_REGION_DATA_CACHE = HOT_REGION_CACHE
			+ "/datas";// 热点抢先看图片数据缓存
	public final static String HOT_REGION_FILE_CACHE = HOT_REGION_CACHE
			+ "/files";// 热点抢先看图片缓存

	public final static String OFFLINE_CENTER = ROOT + "/.offline";
	public final static String DOWNLOAD_CENTER = OFFLINE_CENTER + "/download";
	public final static String OFFLINE_CENTER_REGION_FILES = OFFLINE_CENTER
			+ "/regionFiles";

	public final static String DOWNLOAD_CENTER_TEMP = OFFLINE_CENTER + "/temp";

	public final static String PREVIEW = CACHE + "/.preview";

	/**
	 * 以下为废弃目录
	 **/
	@Deprecated
	public final static String DeprecatedCache = ROOT + "/cache";
	@Deprecated
	public final static String DeprecatedDownload = ROOT + "/download";
	@Deprecated
	public final static String DeprecatedTmp = ROOT + "/tmp";
	/**
	 * Holds the same path as FAVOURITE, so anything acting on this deprecated directory acts on
	 * the current favourites directory.
	 */
	@Deprecated
	public final static String DeprecatedFavourite = ROOT + "/favourite"; // 废弃收藏

	@Deprecated
	public final static String DeprecatedMenuCache = ROOT + "/nav_menu"; //菜单缓存
	@Deprecated
	public final static String DeprecatedOffline = ROOT + "/offline"; //离线缓存
	@Deprecated
	public final static String DeprecatedRemind = ROOT + "/remind"; //提醒缓存
}
