/*
 * Builds ten services in a fixed order when constructed and registers each through addService.
 * addService appends the service and then calls its initialize. If that fails, the service is
 * removed and an exception is thrown, which the constructor logs, so services after the failing
 * one are never created. getService looks services up by exact class name.
 */
package com.lz.activity.changzhi.core.service;

import com.lz.activity.changzhi.core.service.auth.AuthenticateService;
import com.lz.activity.changzhi.core.service.data.DataService;
import com.lz.activity.changzhi.core.service.function.FunctionService;
import com.lz.activity.changzhi.core.service.os.SystemService;
import com.lz.activity.changzhi.core.service.pay.PaymentService;
import com.lz.activity.changzhi.core.service.setting.SettingService;
import com.lz.activity.changzhi.core.service.theme.ThemeService;
import com.lz.activity.changzhi.core.service.user.LoginService;
import com.lz.activity.changzhi.core.service.user.UserFeedbackService;
import com.lz.activity.changzhi.core.service.user.UserService;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认服务管理Manager类
 */
public class DefaultServiceManager implements ServiceManager {

	private static final String TAG = "DefaultServiceManager";
	/**
	 * Holds services in registration order; getService returns the first match in this order.
	 */
	private List<Service> services = new ArrayList<Service>();

	public DefaultServiceManager() {
		try {
			// 初始化相应的服务
			initialize();
		} catch (ServiceManagerException e) {
			// After this the manager stays usable but holds only the services registered before
			// the failure.
			Logger.error("实例化DefaultServiceManager产生错误。");
		}
	}

	/**
	 * 服务的初始化方法
	 * @throws ServiceManagerException
	 */
	private void initialize() throws ServiceManagerException {

		// 系统服务
		Service systemService = new SystemService(this);
		this.addService(systemService);
		// 主题服务
		Service themeService = new ThemeService(this);
		this.addService(themeService);
		// 设置服务
		Service settingService = new SettingService(this);
		this.addService(settingService);
		// 用户服务
		Service userService = new UserService(this);
		this.addService(userService);
		//创建认证服务对象
		Service authenticateService = new AuthenticateService(this);
		this.addService(authenticateService);
		// 创建登陆服务对象
		Service loginService = new LoginService(this);
		this.addService(loginService);
		// 数据服务
		Service dataService = new DataService(this);
		this.addService(dataService);
		// 功能服务
		Service functionService = new FunctionService(this);
		this.addService(functionService);
		// 反馈服务
		Service feedbackService = new UserFeedbackService(this);
		this.addService(feedbackService);
		this.addService(new PaymentService(this));

	}

	/* 
	 * 添加服务
	 */
	@Override
	public void addService(Service service) throws ServiceManagerException {
		try {
			// Appended before initialize runs, so during initialization a service can already find
			// itself and every earlier service via getService, but not later ones.
			this.services.add(service);
			service.initialize();
		} catch (Exception e) {
			Logger.error("添加服务" + service.getName() + "产生错误。");
			//移除服务
			this.removeService(service);
			// Thrown without a message or cause; the detail only reaches the log above.
			throw new ServiceManagerException();
		}
	}

	/* 
	 * 移除服务
	 */
	@Override
	public void removeService(Service service) throws ServiceManagerException {
		try {
			this.services.remove(service);
		} catch (Exception e) {
			Logger.error("移除服务" + service.getName() + "产生错误。");
			throw new ServiceManagerException();
		}
	}

	/* 
	 * 获取服务列表
	 */
	@Override
	public List<Service> getServices() {
		// Returns the manager's own list, so changes made by callers alter the registered
		// services.
		return services;
	}

	/* 
	 * 获取服务
	 */
	@Override
	public Service getService(Class clazz) {
		for (Service service : services) {
			// Compares class names, so asking for a superclass or interface does not match a
			// subclass instance; returns null when nothing matches.
			if(service.getClass().getName().equals(clazz.getName())){
				return service;				
			}
		}
		return null;
	}
}
