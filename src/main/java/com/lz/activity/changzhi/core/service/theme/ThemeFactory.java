/*
 * Singleton holder with a private constructor; getInstance returns the static instance field.
 */
package com.lz.activity.changzhi.core.service.theme;

/**
 * 主题工程类
 * 
 * 
 */
public class ThemeFactory {

	private static ThemeFactory instance;

	private ThemeFactory() {

	}

	public static ThemeFactory getInstance() {
		return ThemeFactory.instance;
	}

}
