/*
 * Empties the shared cache pool held by DefaultApplicationServiceImpl, stops that service and then
 * ends the whole application process.
 */
package com.lz.activity.changzhi.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.core.util.Logger;

public class ClearCacheReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.debug("begin receive ClearCacheReceiver.");
		Log.e("receiver", DefaultApplicationServiceImpl.cacheManager.getCachePool().size() + "");
		// Drops every cached entry; the pool size is logged before and after.
		DefaultApplicationServiceImpl.cacheManager.getCachePool().clear();
		Log.e("receiver", DefaultApplicationServiceImpl.cacheManager.getCachePool().size() + "");
		Logger.debug("end receive ClearCacheReceiver.");

		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.stopService(service);
		// exit application
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
