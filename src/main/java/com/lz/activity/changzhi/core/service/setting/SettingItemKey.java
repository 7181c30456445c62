package com.lz.activity.changzhi.core.service.setting;

/**
 * Setting Item
 * 
 * 
 */
public enum SettingItemKey {
	/**
	 * 是否离线阅读
	 */
	cache,
	/**
	 * 离线时间
	 */
	cache_time,
	/**
	 * 是否接收推送
	 */
	recv_push,
	/**
	 * 是否在wifi下显示图片
	 */
	show_pic,

	/** 设置主题 */
	theme,
	/** 设置字体 */
	font;

	/**
	 * Returns the constant name, so renaming a constant changes the stored key.
	 */
	public static String enumToString(SettingItemKey key) {
		return key.toString();
	}
}
