/*
 * Reports which theme is in use by reading the theme setting through the SettingService that
 * initialize looks up from the service manager.
 */
package com.lz.activity.changzhi.core.service.theme;

import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.service.setting.SettingItemKey;
import com.lz.activity.changzhi.core.service.setting.SettingService;

/**
 * 主题服务
 * 
 * 
 */
public class ThemeService extends AbstractService {

	public ThemeService(ServiceManager manager) {
		super(manager);

	}

	/** 设置服务 */
	private SettingService settingService;

	@Override
	public String getName() {
		return "ThemeService";
	}

	@Override
	public String getDescription() {
		return "ThemeService, provider app theme.";
	}

	@Override
	public void initialize() {
		this.settingService = (SettingService) this.manager
				.getService(SettingService.class);

	}
	
	/**
	 * 获取使用中的主题
	 * 
	 * @return
	 */
	public Theme getUsingTheme(){
		// initialize must have run first, because settingService is null before it; the key is the
		// enum name theme.
		String theme = this.settingService.getSettings(SettingItemKey
				.enumToString(SettingItemKey.theme));
		
		// Any stored value, null included, maps to def.
		return Theme.stringToEnum(theme);
	}

}
