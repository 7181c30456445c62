/*
 * Downloads the latest volume through DownloadTest's flow, stops the server process and waits
 * until its port refuses connections. It then opens the volume from the download centre. The
 * offline screen must load page A01 from a file URL under DOWNLOAD_CENTER, and the page's picture
 * must exist on disk. The text hot region must open the second text as in HotRegionTest, now with
 * no server to answer.
 */
package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.OfflineDisplayActivity;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.core.FileDirProvider;

import java.io.File;
import java.net.Socket;
import java.net.URI;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.app.AlertDialog;

/** A downloaded volume reads with the server stopped: its first page from local files, its text hot region too. */
@RunWith(RobolectricTestRunner.class)
public class OfflineReadTest {

	/**
	 * Holds the base URL returned by StubServer.start; it is parsed below for the host and port to
	 * probe.
	 */
	private static String server;

	@BeforeClass
	public static void server() throws Exception {
		server = StubServer.start();
	}

	@Test
	public void downloadedVolumeReadsWithServerStopped() throws Exception {
		DownloadCenterActivity centre = DownloadTest.downloadLatestVolume();
		// the stand-in server this JVM started goes away
		ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("stubs/server/Main.java"))
				.forEach(p -> p.destroy());
		// The server processes are matched by a command line that names the server's source file.
		// The poll then runs until connecting fails, which is taken as nothing listening on the
		// port.
		URI base = URI.create(server);
		waitFor(() -> {
			try (Socket s = new Socket(base.getHost(), base.getPort())) {
				return false;
			} catch (Exception e) {
				return true;
			}
		});

		((View) text(centre.getWindow().getDecorView(), "2015-03-02").getParent()).performClick();
		// The row's click starts the offline reader, which is built from the download centre's
		// start request.
		OfflineDisplayActivity offline = next(centre);
		View root = offline.getWindow().getDecorView();
		waitFor(() -> !views(root, ContentDisplyer.class).isEmpty() && page(views(root, ContentDisplyer.class).get(0)) != null);
		ContentDisplyer reader = views(root, ContentDisplyer.class).get(0);
		String plate = FileDirProvider.DOWNLOAD_CENTER + "/1/1002/11/";
		Assert.assertEquals("file://" + plate + "A01.htm", page(reader)); // page A01 of 2015-03-02
		Assert.assertTrue(new File(plate + "page_11.png").exists()); // its picture, from the full zip

		tap(reader, "clickGetHotId", 0); // 两会特别报道, a text region
		AlertDialog texts = choice();
		Assert.assertEquals(2, texts.getListView().getCount());
		shadowOf(texts).clickOnItem(1);
		// next is called on the offline screen, since that screen, not the centre, starts the
		// article.
		waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
		ContentActivity article = next(offline);
		Assert.assertEquals("两会特别报道2", ((TextView) article.findViewById(R.id.contentTitle)).getText().toString());
		Assert.assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("代表们分组审议报告"));
	}
}
