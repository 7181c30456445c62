/*
 * Base for the xyyb modules. All subclasses share one bound application service reference, kept
 * current by MyServiceConnection, and one database helper.
 */
package com.lz.activity.changzhi.component.module.xyyb;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.app.service.IApplicationService;
import com.lz.activity.changzhi.core.db.DBHelper;



public abstract class Module {

	/**
	 * Static and volatile, so callback writes are visible to every module and thread; it is null
	 * until connected and after a disconnect.
	 */
	protected static volatile IApplicationService mService = null;

	public class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {  
		    mService = IApplicationService.Stub.asInterface(service);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	}

	/**
	 * Taken once when the class loads, so LauncherApplication.zchat must already be set up by
	 * then.
	 */
	protected static DBHelper dbHelper = LauncherApplication.zchat.getDbHelper();
	
}
