/*
 * Provides the theme currently in use by asking the ThemeService that initialize looks up from the
 * service manager. getUsingTheme works only after initialize has set that field.
 */
package com.lz.activity.changzhi.component.module.theme;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.core.service.theme.Theme;
import com.lz.activity.changzhi.core.service.theme.ThemeService;

public class ThemeModule extends AbstractModule {

	private ThemeService themeService;
	
	public ThemeModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return "ThemeModule, use provider application theme.";
	}

	@Override
	public String getName() {
		return "ThemeModule";
	}

	@Override
	public void initialize() {
		themeService = (ThemeService) manager.getServiceManager().getService(ThemeService.class);
	}
	
	public Theme getUsingTheme() {
		// Returns the service's Theme object directly, with no copying or caching here.
		return themeService.getUsingTheme();
	}
}
