package com.lz.activity.changzhi.app.service;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.waitFor;

import android.app.Application;
import android.content.Context;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.core.FileDirProvider;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At 15 o'clock a cache over its bound (260 MB) is emptied, with the cache preferences. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
		// The service reads its own clock, so the zone is set to show 15:30 before any alarm
		// fires.
		SystemPushTest.clockAt(15);
	}

	@Test
	public void cacheOverItsBoundIsEmptiedAtThreeOClock() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File weather = new File(FileDirProvider.WEATHER_CACHE);
		weather.mkdirs();
		try (RandomAccessFile big = new RandomAccessFile(new File(weather, "big.dat"), "rw")) {
			// setLength gives the file a length of 270 MB without writing data. That is over the
			// 260 MB bound, and the test stays fast.
			big.setLength(270L << 20); // 270 MB long, sparse on disk
		}
		// A marker; its removal shows the cache preferences were cleared along with the folder.
		app.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putString("serial_id", "7").commit();
		SystemPushTest.fireAlarm(15);
		// the service deletes the folder, then the cache preferences
		waitFor(() -> !new File(FileDirProvider.CACHE).exists() && !app.getSharedPreferences("cache", Context.MODE_PRIVATE).contains("serial_id"));
	}
}
