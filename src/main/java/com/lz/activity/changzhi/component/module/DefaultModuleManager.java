/*
 * Builds the module set when constructed. It first loads a ServiceManager class named by the
 * service_manager system property, then adds and initializes eight modules in a fixed order. If
 * that class cannot be loaded, no modules are added. Modules are found later by exact class name,
 * and the service manager sits in a static field shared by all instances.
 */
package com.lz.activity.changzhi.component.module;

import android.util.Log;

import com.lz.activity.changzhi.component.module.data.DataModule;
import com.lz.activity.changzhi.component.module.function.FunctionModule;
import com.lz.activity.changzhi.component.module.os.SystemModule;
import com.lz.activity.changzhi.component.module.pay.PaymentModule;
import com.lz.activity.changzhi.component.module.setting.SettingModule;
import com.lz.activity.changzhi.component.module.theme.ThemeModule;
import com.lz.activity.changzhi.component.module.user.LoginModule;
import com.lz.activity.changzhi.component.module.user.UserModule;
import com.lz.activity.changzhi.core.service.ServiceManager;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认模块管理器
 * 
 */
public class DefaultModuleManager implements ModuleManager {

	private static final String TAG = "DefaultModuleManager";

	private List<Module> modules = new ArrayList<Module>();

	/**
	 * Static, so a later successful construction replaces the service manager seen by every
	 * instance.
	 */
	private static ServiceManager serviceManager;

	public DefaultModuleManager() {
		try {
			// Failures are only logged; the manager keeps the modules added before the one that
			// failed, and later ones are skipped.
			initialize();
		} catch (ModuleManagerException e) {
			Logger.error("实例化DefaultModuleManager产生错误。");
		}
	}

	/**
	 * 初始化默认系统模块
	 * 
	 * @throws ModuleManagerException
	 */
	private void initialize() throws ModuleManagerException {
		// If the property is unset, Class.forName receives null and throws, and the catch below
		// handles it.
		String service_manager = System.getProperty("service_manager");
		try {
			serviceManager = (ServiceManager) Class.forName(service_manager).newInstance();
		} catch (Exception e) {
			Log.i(TAG, "实例化" + service_manager + "产生错误。");
			// 服务管理器创建失败时不加载任何模块
			return;
		}
		// 添加一个SystemModule
		this.addModule(new SystemModule(this));
		// 添加ThemeModule
		this.addModule(new ThemeModule(this));

		// 添加UserModule
		this.addModule(new UserModule(this));
		// 添加SettingModule
		this.addModule(new SettingModule(this));
		// 添加LoginModule
		this.addModule(new LoginModule(this));
		// 添加DataModule
		this.addModule(new DataModule(this));

		this.addModule(new FunctionModule(this));

		this.addModule(new PaymentModule(this));

	}

	@Override
	public void addModule(Module module) throws ModuleManagerException {
		try {
			modules.add(module);
			// The module joins the list before initialize runs, so it is present during its own
			// initialization. On failure it is removed and the error is rethrown.
			module.initialize();
		} catch (Exception e) {
			Logger.error("添加模块" + module.getName() + "产生错误。");
			removeModule(module);
			throw new ModuleManagerException();
		}
	}

	@Override
	public void removeModule(Module module) throws ModuleManagerException {
		try {
			modules.remove(module);
		} catch (Exception e) {
			Logger.error("移除模块" + module.getName() + "产生错误。");
			throw new ModuleManagerException();
		}
	}

	@Override
	public List<Module> getModules() {
		return modules;
	}

	@Override
	public Module getModule(Class clazz) {
		for (Module module : modules) {
			// Compares exact runtime class names, so a subclass of the requested class does not
			// match; the first match wins.
			if (module.getClass().getName().equals(clazz.getName())) {
				return module;
			}
		}
		// Null when no module of that class was added.
		return null;
	}

	@Override
	public ServiceManager getServiceManager() {
		return serviceManager;
	}

}
