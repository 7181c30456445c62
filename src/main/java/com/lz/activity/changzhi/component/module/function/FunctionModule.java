/*
 * Fronts app functions such as update checks, login, permission checks, feedback and cache
 * settings. Each call is forwarded to the FunctionService that initialize fetches from the service
 * manager. initialize has to run first, since it alone sets that field.
 */
package com.lz.activity.changzhi.component.module.function;

import android.content.Context;
import android.os.Handler;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.service.function.FunctionService;

import java.util.List;

public class FunctionModule extends AbstractModule {

	private FunctionService functionService;
	
	public FunctionModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return "function module";
	}

	@Override
	public String getName() {
		return "FunctionModule";
	}

	@Override
	public void initialize() {
		// The cast is checked at run time against the object the service manager returns for
		// FunctionService.class.
		functionService = (FunctionService) manager.getServiceManager().getService(FunctionService.class);
	}
	
	public List detectAppUpdate(Context context) {
		return functionService.detectAppUpdate(context);
	}
	
	public void customerLogin(Context ctx) {
		functionService.customerLogin(ctx);
	}
	
	/**
	 * This overload does not call the service's customerLogin; it forwards the credentials and
	 * handler to showCustomerLoginWindow instead.
	 */
	public void customerLogin(Context ctx, String username, String password, Handler handler) {
		functionService.showCustomerLoginWindow(ctx, username, password, handler);
	}
	
	public Permission checkDzzqbUserPermission(Context ctx) {
		return functionService.checkDzzqbUserPermission(ctx);
	}
	
	public void unlockDzzqUser(Context ctx) {
		functionService.unlockDzzqUser(ctx);
	}

	public void feedBack(Context ctx, String text,String contact, Handler handler) {
		// The names differ only in case: feedBack here, feedback on the service.
		functionService.feedback(ctx, text, contact, handler);
	}
	
	public void rollback(Context ctx) {
		functionService.rollback(ctx);
	}

	public void cacheSetting(Context ctx) {
		functionService.cacheSetting(ctx);
	}
}
