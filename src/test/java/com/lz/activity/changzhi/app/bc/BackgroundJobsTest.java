/*
 * Robolectric tests of three background behaviours, each against the local server that StubServer
 * starts once before the class. The first test switches the shadow ConnectivityManager between no
 * network and Wi-Fi, sends the connectivity broadcast, and waits for the read status in the shared
 * cache pool to follow. The second starts FragmentContentActivity with a push notice's extras and
 * checks the article shown. The third lets a thread die and reads the crash log. PaperTesting's
 * waitFor waits for each condition.
 */
package com.lz.activity.changzhi.app.bc;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.ApplicationCrashHandler;
import com.lz.activity.changzhi.app.entry.BootActivity;
import com.lz.activity.changzhi.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Online/offline with the network, a push-SDK notice opening its article, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// start must run before the application object is created, and it also points the app at
		// the server.
		StubServer.start();
	}

	@Test
	public void readStatusGoesOfflineWithTheNetworkAndOnlineAgain() {
		Application app = RuntimeEnvironment.getApplication();
		// Waiting first keeps the start's own detection from overwriting read_status after the
		// network changes below.
		waitFor(() -> BootActivity.detected); // the start's own server detection is over
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The status is checked both in the cache pool under "read_status" and through
		// ReadFactory, so the two must agree at each step.
		CacheManager cache = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

		// A null active network means no connection for whatever handles the broadcast.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> cache.getCachePool().get("read_status") == ReadStatus.offline);
		assertEquals(ReadStatus.offline, ReadFactory.getInstance().getStatus());

		// With a connected Wi-Fi network, the status turns online only after the server is reached
		// again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> cache.getCachePool().get("read_status") == ReadStatus.online); // the server answered again
		assertEquals(ReadStatus.online, ReadFactory.getInstance().getStatus());

		// Both ping addresses are blanked, so the next check cannot reach a server and the status
		// goes offline while Wi-Fi stays connected.
		ServerURLProvider.PING_CDMA_SERVER = ServerURLProvider.PING_EVDO_SERVER = ""; // the server no longer answers
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> cache.getCachePool().get("read_status") == ReadStatus.offline);
	}

	@Test
	public void pushSdkNoticeOpensItsArticle() {
		Intent notice = new Intent(RuntimeEnvironment.getApplication(), FragmentContentActivity.class)
				.putExtra("NOTIFICATION_ID", "1").putExtra("NOTIFICATION_API_KEY", "key")
				.putExtra("NOTIFICATION_TITLE", "长治日报").putExtra("NOTIFICATION_MESSAGE", "全市经济运行平稳")
				.putExtra("NOTIFICATION_URI", "changzhi://article?id=902");
		FragmentContentActivity article = Robolectric.buildActivity(FragmentContentActivity.class, notice).setup().get();
		waitFor(() -> "全市经济运行平稳".equals(((TextView) article.findViewById(R.id.contentTitle)).getText().toString()));
		// The body is read from what the WebView last received through loadDataWithBaseURL.
		String html = shadowOf((WebView) article.findViewById(R.id.wv1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("一月份全市经济运行平稳。"));
	}

	@Test
	public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		// The app's crash handler must already be the JVM default, installed during application
		// start.
		assertSame(ApplicationCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("后台线程崩溃");
		});
		worker.start();
		// The default handler runs in the dying thread before it ends, so after join the log has
		// been written.
		worker.join();
		// Exactly one crash-*.log file is expected in FileDirProvider.LOG, so an earlier crash
		// file there would break the count.
		File[] logs = new File(FileDirProvider.LOG).listFiles((dir, name) -> name.startsWith("crash-") && name.endsWith(".log"));
		assertEquals(1, logs.length);
		String report = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		// The report must hold the exception line and the name of the thread that died.
		assertTrue(report, report.contains("java.lang.IllegalStateException: 后台线程崩溃") && report.contains("thread=" + worker.getName()));
	}
}
