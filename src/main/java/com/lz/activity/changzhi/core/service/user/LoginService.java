/*
 * Checks a username and password with the AuthenticateService from the service manager and reports
 * the login as a string.
 */
package com.lz.activity.changzhi.core.service.user;

import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.service.auth.AuthenticateService;

public class LoginService extends AbstractService {

    public LoginService(ServiceManager manager) {
        super(manager);
    }

    @Override
    public String getName() {
        return "LoginService";
    }

    @Override
    public String getDescription() {
        return "Application Login Service";
    }

    @Override
    public void initialize() {

    }

    /**
     * 登录
     * @param username
     * @param password
     * @return
     */
	public String login(String username, String password) {
		String loginStatus = null;
		// The authentication service is fetched on each call, not in initialize.
		AuthenticateService authService = (AuthenticateService) manager.getService(AuthenticateService.class);

		// On success the result is the username itself; on failure it is the text anonymous from
		// LoginStatus.
		if (authService.auth(username, password)) {
			loginStatus = username;
		} else {
			loginStatus = LoginStatus.enumToString(LoginStatus.anonymous);
        }

		return loginStatus;
	}
}
