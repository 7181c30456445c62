/*
 * Opens the first paper and replays its first clickGetHotId link, then expects a list dialog
 * offering two texts. Choosing the second text must start the article screen with that text's
 * title and body.
 */
package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.app.AlertDialog;

/** The page's text hot region offers its texts; the chosen one shows on the article screen. */
@RunWith(RobolectricTestRunner.class)
public class HotRegionTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void textRegionOpensItsText() throws Exception {
		WelcomeActivity main = startApp();
		ContentDisplyer reader = openPaper(main, 0);
		tap(reader, "clickGetHotId", 0); // 两会特别报道, a text region
		AlertDialog texts = choice();
		// Item 1 below is the second of these two texts.
		Assert.assertEquals(2, texts.getListView().getCount());
		shadowOf(texts).clickOnItem(1);
		// Waits for the start request, since next fails at once when none has been made.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ContentActivity article = next(main);
		Assert.assertEquals("两会特别报道2", ((TextView) article.findViewById(R.id.contentTitle)).getText().toString());
		Assert.assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("代表们分组审议报告"));
	}
}
