/*
 * Lets callers check a user's permission for a Paper through the PaymentService that initialize
 * obtains from the service manager. initialize must run before checkUserPermission.
 */
package com.lz.activity.changzhi.component.module.pay;

import android.content.Context;

import com.lz.activity.changzhi.component.module.AbstractModule;
import com.lz.activity.changzhi.component.module.ModuleManager;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.service.pay.PaymentService;

public class PaymentModule extends AbstractModule {

	private PaymentService paymentService;
	
	public PaymentModule(ModuleManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void initialize() {
		paymentService = (PaymentService) manager.getServiceManager().getService(PaymentService.class);
	}
	
	/**
	 * Returns the service's Permission unchanged; this module adds no checks or caching of its
	 * own.
	 */
	public Permission checkUserPermission(Context ctx, Paper paper) {
		return paymentService.checkUserPermission(ctx, paper);
	}
}
