/*
 * Compile-time switches; as static final constants they are inlined where read, so changing one
 * means recompiling its readers.
 */
package com.lz.activity.changzhi.component.module.xyyb;

public class ZChatSetting {
	/**
	 * 是否开启调试模式开关
	 */
	public static final boolean DEBUG = true;
	/**
	 * 是否开启测试模式开关
	 */
	public static final boolean TEST     = true;
	/**
	 * 是否开启外网模式开关
	 */
	public static final boolean OUTER_NET = false;
}
