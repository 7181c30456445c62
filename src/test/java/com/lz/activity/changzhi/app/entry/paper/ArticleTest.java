/*
 * Opens the first paper on the shelf and replays its first clickOnAndroid link through the page's
 * JS bridge. It then checks the article screen's title, paper name, date and body HTML. After a
 * tap on favourite, the article must be the first entry FavouriteHandler returns.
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
import com.lz.activity.changzhi.app.entry.handler.FavouriteHandler;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article link of the page opens the article screen; adding it to favourites stores it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void articleShowsAndIsStoredAsFavourite() throws Exception {
		WelcomeActivity main = startApp();
		tap(openPaper(main, 0), "clickOnAndroid", 0); // 长治市两会隆重开幕
		ContentActivity article = next(main);
		Assert.assertEquals("长治市两会隆重开幕", ((TextView) article.findViewById(R.id.contentTitle)).getText().toString());
		Assert.assertEquals("长治日报", ((TextView) article.findViewById(R.id.paperName)).getText().toString());
		Assert.assertEquals("2015-03-02", ((TextView) article.findViewById(R.id.date)).getText().toString());
		// The body is passed to loadDataWithBaseURL, so its HTML is read from the shadow's record
		// of that last call.
		Assert.assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("人民代表大会"));

		article.findViewById(R.id.favourite).performClick();
		// Reads the stored list straight from FavouriteHandler rather than through a screen.
		Assert.assertEquals("长治市两会隆重开幕", FavouriteHandler.getInstance().queryAll().get(0).getTitle());
	}
}
