/*
 * Checks that pulling the news list down shows an article added to the server's data after the
 * list first loaded. Class setup copies the data files to a temporary directory, picks a free
 * port, starts the server as a separate Java process on that copy and sets its address in the
 * changzhi.server property. The test appends an article, restarts the process on the same port and
 * data, then drags the list. startServer reads the shared port and data fields, so both must be
 * set before it runs.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.text;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Pulling the list down brings the news published since it loaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsRefreshTest {

	/** An own stand-in server on its own data, restarted once the news desk has published an article. */
	static Path data;
	static int port;
	static Process server;

	@BeforeClass
	public static void server() throws Exception {
		data = Files.createTempDirectory("news-data");
		// Copying lets the test append to news.txt without changing the files under
		// stubs/server/data.
		for (File f : new File("stubs/server/data").listFiles()) {
			Files.copy(f.toPath(), data.resolve(f.getName()));
		}
		// Port 0 makes the OS pick a free port, and the socket is closed before the server starts
		// so that the child process can bind it.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			port = s.getLocalPort();
		}
		startServer();
		System.setProperty("changzhi.server", "http://127.0.0.1:" + port);
	}

	@AfterClass
	public static void stop() {
		server.destroy();
		System.clearProperty("changzhi.server");
		// The files go first, server.log among them, because File.delete does not remove a
		// non-empty directory.
		for (File f : data.toFile().listFiles()) {
			f.delete();
		}
		data.toFile().delete();
	}

	@Test
	public void pullDownBringsNewerNews() throws Exception {
		View root = NewsChannelsTest.openNewsTab().getWindow().getDecorView();
		View pull = NewsChannelsTest.row(root, "市委召开常委会议");
		Assert.assertNull(text(root, "新春文艺演出今晚举行"));
		Files.write(data.resolve("news.txt"), "906|5|新春文艺演出今晚举行|长治日报|2015-03-03 08:00:00|0|false|false|0|演出在市大剧院举行。|<p>演出今晚举行。</p>\n"
				.getBytes("UTF-8"), StandardOpenOption.APPEND);
		// waitFor lets the old process exit fully, freeing the port before the new process binds
		// it.
		server.destroy();
		server.waitFor();
		startServer();
		// Climbs from the row to the enclosing PullToRefreshListView, the view that takes the pull
		// gesture.
		while (!(pull instanceof PullToRefreshListView)) {
			pull = (View) pull.getParent();
		}
		drag(pull, 100, 700);
		Assert.assertNotNull(NewsChannelsTest.row(root, "新春文艺演出今晚举行"));
	}

	static void startServer() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/Main.java", "" + port, data.toString())
				.redirectErrorStream(true).redirectOutput(new File(data.toFile(), "server.log")).start();
		// Polls every 100 ms until a connection succeeds, and fails if the process has died or 30
		// s have passed.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
				return;
			} catch (java.io.IOException e) {
				Assert.assertTrue("server did not start", server.isAlive() && System.currentTimeMillis() < end);
			}
		}
	}

	/** A finger pulling the view down from y0 to y1, then lifting. */
	static void drag(View view, float y0, float y1) {
		// Sends one DOWN, ten MOVEs 20 ms apart and an UP at 220 ms, all at x 50; for 100 to 700
		// the MOVEs land at 160, 220, … 700.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, y1, 0));
	}
}
