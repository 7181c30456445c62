/*
 * Gives one entry point for function and payment services: update checks, customer login,
 * permission checks, unbinding, feedback, rollback of stored parameters and cache handling. Each
 * call is routed to the FunctionModule, or to the PaymentModule for paper permission checks,
 * obtained from the DefaultModuleManager. If the manager lookup yields null, the class registers
 * DefaultModuleManager with InstanceFactory itself and looks it up again. getInstance rebuilds the
 * singleton while its manager is still null. When a module is absent, void methods do nothing, the
 * update check returns null and permission checks return Permission.none.
 */
package com.lz.activity.changzhi.app.entry.factory;

import android.content.Context;
import android.os.Handler;

import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.component.module.function.FunctionModule;
import com.lz.activity.changzhi.component.module.pay.PaymentModule;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.List;

/**
 * 获取功能模块的返回数据工厂类.
 */
public class FunctionFactory {

	private static FunctionFactory instance = new FunctionFactory();
	private DefaultModuleManager moduleManager;

	private FunctionFactory() {
		// First tries the existing registration. If that yields null, it calls add and then
		// repeats the lookup, so a manager can exist even before the boot sequence registers one.
		moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
				.getInstance(DefaultModuleManager.class);
		if (moduleManager == null) {
			InstanceFactory.getInstance().add(DefaultModuleManager.class);
			moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
					.getInstance(DefaultModuleManager.class);
		}
	}

	public static FunctionFactory getInstance() {
		// 首次使用早于BootTask注册模块管理器时(如10秒后的更新检测)重新获取
		if (instance.moduleManager == null)
			instance = new FunctionFactory();
		return instance;
	}

	public List detectAppUpdate(Context context) {
		// Stays null when either the manager or the module is missing. Callers must therefore tell
		// null apart from an empty update list.
		List list = null;
		if (moduleManager != null) {
			FunctionModule module = (FunctionModule) moduleManager
					.getModule(FunctionModule.class);
			if (module != null) {
				list = module.detectAppUpdate(context);
			}
		}
		return list;
	}

	/**
	 * 客户登录
	 * 
	 * @param context
	 */
	public void customerLogin(Context context) {
		// This overload does not check the manager and requires it to be present. The
		// four-argument overload re-registers it instead.
		FunctionModule module = (FunctionModule) moduleManager
				.getModule(FunctionModule.class);
		if (module != null)
			module.customerLogin(context);
	}

	/**
	 * 客户登录
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param handler
	 */
	public void customerLogin(Context context, String username, String password,
			Handler handler) {
		// 模块管理器缺失时先注册再获取
		if (moduleManager == null) {
			InstanceFactory.getInstance().add(DefaultModuleManager.class);
			moduleManager = (DefaultModuleManager) InstanceFactory
					.getInstance().getInstance(DefaultModuleManager.class);
			// If the manager still cannot be obtained, the method returns without ever using the
			// handler, so anything waiting on a handler message receives none.
			if (moduleManager == null)
				return;
		}
		FunctionModule module = (FunctionModule) moduleManager
				.getModule(FunctionModule.class);
		if (module != null)
			module.customerLogin(context, username, password, handler);
	}

	/**
	 * 用户登录
	 */
	public void userLogin(Context context) {
	}

	/**
	 * 校验通行证用户权限
	 */
	public Permission checkDzzqbUserPermission(Context context) {
		FunctionModule module = (FunctionModule) moduleManager
				.getModule(FunctionModule.class);
		// A missing FunctionModule is treated as having no permission rather than as an error.
		return module == null ? Permission.none : module
				.checkDzzqbUserPermission(context);
	}

	/**
	 * 解绑通行证
	 */
	public void unlockDzzqUser(Context context) {
		FunctionModule module = (FunctionModule) moduleManager
				.getModule(FunctionModule.class);
		if (module != null) {
			module.unlockDzzqUser(context);
		}
	}

	/**
	 * 用户反馈
	 * 
	 * @param context
	 * @param suggetion
	 * @param email
	 * @param handler
	 */
	public void feedback(Context context, String suggetion, String email,
			Handler handler) {
		FunctionModule functionMoudle = (FunctionModule) moduleManager
				.getModule(FunctionModule.class);
		if (functionMoudle != null) {
			// When the module is missing, the feedback is dropped silently and the handler is not
			// notified.
			functionMoudle.feedBack(context, suggetion, email, handler);
		}
	}

	/**
	 * 回退参数数据存储
	 * 
	 * @param context
	 */
	public void rollback(Context context) {
		// Both the manager and the module are checked, so this call does nothing rather than
		// failing when either is absent.
		if (moduleManager != null) {
			FunctionModule functionMoudle = (FunctionModule) moduleManager
					.getModule(FunctionModule.class);
			if (functionMoudle != null) {
				functionMoudle.rollback(context);
			}
		}
	}

	/**
	 * 缓存的处理
	 * 
	 * @param context
	 */
	public void cacheSetting(Context context) {
		FunctionModule functionMoudle = (FunctionModule) moduleManager
				.getModule(FunctionModule.class);
		if (functionMoudle != null) {
			functionMoudle.cacheSetting(context);
		}
	}

	/**
	 * 判断用户权限。
	 * 
	 * @param context
	 * @param paperInstance
	 * @return 无模块时为Permission.none
	 */
	public Permission checkUserPermission(Context context, Paper paperInstance) {
		// Both a missing manager and a missing PaymentModule produce Permission.none.
		if (moduleManager == null) {
			return Permission.none;
		}
		PaymentModule paymentMoudle = (PaymentModule) moduleManager
				.getModule(PaymentModule.class);
		return paymentMoudle == null ? Permission.none : paymentMoudle.checkUserPermission(context,
				paperInstance);
	}
}
