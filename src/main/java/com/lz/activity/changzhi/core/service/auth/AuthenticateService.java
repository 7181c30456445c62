/*
 * Authenticates a user's name and password through the IApplicationService binder exposed by
 * DefaultApplicationServiceImpl. Each auth method binds if needed, waits for the binder, makes one
 * remote call and then unbinds. Both methods share the connection conn and the volatile fields
 * bound and mService, which the connection callbacks write while the caller loops reading them.
 */
package com.lz.activity.changzhi.core.service.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.app.service.IApplicationService;
import com.lz.activity.changzhi.core.db.bean.User;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;

import java.util.Map;

public class AuthenticateService extends AbstractService {

	/**
	 * Set true only by onServiceConnected and read by the waiting loops; volatile so a loop
	 * spinning on the calling thread sees the callback's write.
	 */
	private volatile boolean bound = false;
	private volatile IApplicationService mService;

	/**
	 * A single shared connection, so unbindService in either method releases the same binding that
	 * bindService created.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
			bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
			mService = null;
		}
	};

	public AuthenticateService(ServiceManager serviceManager) {
		super(serviceManager);
	}

	@Override
	public String getName() {
		return "AuthenticateService";
	}

	@Override
	public String getDescription() {
		return "User Authenticate Service";
	}

	@Override
	public void initialize() {

	}

	public boolean auth(String username, String password) {

		return false;
	}

	public Map authCustomer(Context context, User user){
		// Binding is skipped while an earlier connection is still marked bound; otherwise the loop
		// below waits for onServiceConnected to set both bound and mService.
		if (!bound) {
			Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}

		// Loops until both fields show a live connection; a RemoteException sends it round again
		// to retry the same call.
		while (true) {
			if (bound && mService != null) {
				Map map = null;
				try {
					map = mService.authCustomer(user.getUsername(), user.getPassword());
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				// Unbinds only a connection still marked bound; bound = !bound turns true into
				// false, so the next call binds afresh.
				if (bound) {
					context.unbindService(conn);
					bound = !bound;
				}

				return map;
			}
		}
	}

	public Map authDzzqbCustomer(Context context, User user){
		if (!bound) {
			Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}

		// Same bind, wait, call and unbind sequence as authCustomer, but asks the remote side for
		// authDzzqbUser.
		while (true) {
			if (bound && mService != null) {
				Map map = null;
				try {
					map = mService.authDzzqbUser(user.getUsername(), user.getPassword());
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}

				if (bound) {
					context.unbindService(conn);
					bound = !bound;
				}

				return map;
			}
		}
	}
}
