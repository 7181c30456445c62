package com.lz.activity.changzhi.app.entry;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Robolectric runs this in place of LauncherApplication (the "Test" prefix): the same start, on a
 * device that has what Robolectric leaves out: a mounted SD card with 1 GB free, and a
 * bindService(DefaultApplicationServiceImpl) that creates the service and hands its binder to the
 * connection. Without a changzhi.server setting it starts the stand-in server first.
 */
public class TestLauncherApplication extends LauncherApplication {

	@Override
	public void onCreate() {
		// A run that names its own server (NewsRefreshTest sets changzhi.server) gets no
		// StubServer from here.
		if (System.getProperty("changzhi.server") == null) {
			// no test runs the app against the code's own addresses: the stand-in server stands in
			try {
				StubServer.start();
			} catch (Exception e) {
				// onCreate cannot throw checked exceptions; wrapped, a failed server start fails
				// the app's creation and with it the test.
				throw new IllegalStateException(e);
			}
		}
		// Storage is set up before super.onCreate, so the app's own start already finds a mounted
		// card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts 4096-byte blocks: 262144 of them is 1 GB, given here as total, free
		// and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256 * 1024, 256 * 1024, 256 * 1024);
		super.onCreate();
		Intent intent = new Intent(this, DefaultApplicationServiceImpl.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DefaultApplicationServiceImpl.class),
				Robolectric.buildService(DefaultApplicationServiceImpl.class, intent).create().get().onBind(intent));
	}
}
