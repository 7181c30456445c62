/*
 * Reads and seeds application settings through SettingService, which initialize fetches only when
 * a module manager is present.
 */
package com.lz.activity.changzhi.component.module.setting;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.core.service.setting.SettingService;

import java.util.HashMap;

public class SettingModule extends AbstractModule {

	private SettingService settingService;

	public SettingModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return "Application setting module.";
	}

	@Override
	public String getName() {
		return "SettingModule";
	}

	@Override
	public void initialize() {
		if (manager != null) {
			settingService = (SettingService) manager.getServiceManager().getService(SettingService.class);
		}
	}
	
	public HashMap<String, String> getAllSettings() {
		// Without a service this returns null rather than an empty map, and initSettings treats
		// both cases the same way.
		if (settingService == null)  {
			return null;
		}
		
		return settingService.getAllSettings();
	}
	
	public void initSettings() {
		HashMap<String, String> map = getAllSettings();
		// Seeding runs only when no settings are stored yet, so repeat calls leave a populated
		// store alone.
		if (map == null || map.isEmpty()) {
			settingService.initSettings();
		}
	}
	
	public String getSettings(String key) {
		return settingService.getSettings(key);
	}
}
