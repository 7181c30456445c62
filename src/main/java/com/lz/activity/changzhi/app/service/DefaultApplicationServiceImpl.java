/*
 * Runs as an Android Service that sets up shared helpers and gives bound clients a
 * MyIApplicationServiceStub. onCreate first initialises Device. It then reuses a DBHelperImpl and
 * a DefaultCacheManager from InstanceFactory, or creates and registers them so that later lookups
 * find them. Last, it builds the stub that onBind returns. onStart reads an integer request code
 * from the intent and, for code 8, asks DetectAppUpdateLogic to download the APK.
 */
package com.lz.activity.changzhi.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lz.activity.changzhi.app.service.logic.DetectAppUpdateLogic;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.DBHelper;
import com.lz.activity.changzhi.core.db.impl.DBHelperImpl;
import com.lz.activity.changzhi.core.util.Device;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

public class DefaultApplicationServiceImpl extends Service implements ApplicationService {

	private Context context;
	private DBHelper dbHelper;
	private MyIApplicationServiceStub stub;

	/**
	 * Looked up once, when the class is loaded. If no instance is registered by then, it stays
	 * null until onCreate creates and registers one.
	 */
	public static CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
			DefaultCacheManager.class);

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		Logger.debug("Start application service.");

		Device.init(context);

		// Reuses an already registered helper so every user of InstanceFactory shares one
		// instance; a new one is added only when the lookup returns null.
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
		if (null == dbHelper) {
			dbHelper = new DBHelperImpl(this);
			InstanceFactory.getInstance().add(dbHelper);
		}

		if (null == cacheManager) {
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}

		// Built after Device, the database helper and the cache are set up. onBind hands this same
		// instance to every client of this service instance.
		stub = new MyIApplicationServiceStub(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void startNotificationTimer() {
	}

	@Override
	public Object download(String url) {
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("on bind.");
		return stub;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			// the "reqCode" extra selects the task to run on start; 8 downloads the app update
			int reqCode = intent.getIntExtra("reqCode", 0);
			if (reqCode != 0) {
				switch (reqCode) {
				case 8:
					// Only NumberFormatException is caught here; any other exception from the
					// download propagates out of onStart.
					try {
						DetectAppUpdateLogic.getInstance().downloadAPK(context);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
}
