package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import android.content.Intent;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.DisplayActivity;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DisplayActivity (what a push notice or home ad opens) shows the plate of its extras paperId, volumelId, plateId. */
@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void showsTheRequestedPlate() {
		startApp(); // the app has been used before: the papers are stored
		// The ids go as strings, under these exact extra names.
		Intent notice = new Intent().putExtra("paperId", "1").putExtra("volumelId", "1001").putExtra("plateId", "15");
		DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, notice).setup().get();
		ContentDisplyer reader = views(display.getWindow().getDecorView(), ContentDisplyer.class).get(0);
		// The requested plate shows once the page URL ends in plate 15's directory and its page
		// file.
		waitFor(() -> page(reader) != null && page(reader).endsWith("/15/A02.htm"));
		// the WebView reports the page loaded, which names its plate
		org.robolectric.Shadows.shadowOf(reader.getWebView()).getWebViewClient().onPageFinished(reader.getWebView(), page(reader));
		// The plate's name shows only after the page-finished call.
		waitFor(() -> "A02 本地".equals(reader.getName().getText().toString()));
	}
}
