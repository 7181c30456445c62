/*
 * Registers a login module with a fixed name and description. It holds no service, and its
 * initialize does nothing.
 */
package com.lz.activity.changzhi.component.module.user;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;

public class LoginModule extends AbstractModule {

	public LoginModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "LoginModule";
	}

	@Override
	public String getDescription() {
		return "Application Login Module";
	}

	@Override
	public void initialize() {
		
	}
}
