/*
 * Supplies user records by forwarding to the UserService that initialize fetches from the service
 * manager, so initialize must run before defautUser.
 */
package com.lz.activity.changzhi.component.module.user;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.service.user.UserService;

import java.util.List;

public class UserModule extends AbstractModule {

	private UserService userService;
	
	public UserModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return "UserModule. provider user.";
	}

	@Override
	public String getName() {
		return "UserModule";
	}

	@Override
	public void initialize() {
		userService = (UserService) manager.getServiceManager().getService(UserService.class);
	}

	/**
	 * Spelled defautUser here but calls the service's defaultUser; the returned list is passed
	 * through as is.
	 */
	public List<User> defautUser() {
		return userService.defaultUser();
	}
}
