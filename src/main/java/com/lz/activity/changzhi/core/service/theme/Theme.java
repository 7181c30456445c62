/*
 * Lists the one theme, def; stringToEnum returns def for any input.
 */
package com.lz.activity.changzhi.core.service.theme;

/**
 * 主题
 * 
 * 
 */
public enum Theme {
	/**
	 * 默认主题
	 */
	def;

	public static Theme stringToEnum(String theme) {
		if (def.equals(theme)) {
			return def;
		} else {
			return def;
		}
	}
}
