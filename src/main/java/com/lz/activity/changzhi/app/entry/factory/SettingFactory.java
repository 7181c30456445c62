/*
 * Reads stored settings through a DefaultModuleManager that InstanceFactory supplies once, when
 * the singleton is built at class load. Each call to getCacheSetting looks up the SettingModule
 * again and parses the cache setting as an int.
 */
package com.lz.activity.changzhi.app.entry.factory;

import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.component.module.setting.SettingModule;
import com.lz.activity.changzhi.core.service.setting.SettingItemKey;
import com.lz.activity.changzhi.core.util.InstanceFactory;

public class SettingFactory {
	private static SettingFactory instance = new SettingFactory();

	private DefaultModuleManager moduleManager;

	private SettingFactory() {
		moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
	}

	public static SettingFactory getInstance() {
		return instance;
	}

	/**
	 * 得到缓存设置
	 * @return 缓存设置
	 */
	public int getCacheSetting() {
		SettingModule settingModule = (SettingModule) moduleManager.getModule(SettingModule.class);

		// Integer.parseInt throws NumberFormatException when the stored value is not decimal
		// integer text, null included, so callers get no default value.
		return Integer.parseInt(settingModule.getSettings(SettingItemKey.enumToString(SettingItemKey.cache)));
	}
}
