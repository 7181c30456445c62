/*
 * Adds the first paper's second article link to the favourites, goes back, and opens My favourites
 * from the More list. It expects exactly one row, with that article's title. Clicking the row must
 * reopen the article screen with the same title and body text.
 */
package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My favourites lists the article added on the article screen and opens it again. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void favouriteIsListedAndOpens() throws Exception {
		WelcomeActivity main = startApp();
		tap(openPaper(main, 0), "clickOnAndroid", 1); // 政府工作报告聚焦民生
		ContentActivity article = next(main);
		article.findViewById(R.id.favourite).performClick();
		// The article screen is left before the main screen's tabs are used.
		article.findViewById(R.id.contentBack).performClick();

		View root = main.getWindow().getDecorView();
		root.findViewWithTag("4").performClick(); // the More tab
		waitFor(() -> root.findViewById(R.id.more_lv) != null);
		((ListView) root.findViewById(R.id.more_lv)).performItemClick(null, 1, 1); // 我的收藏
		ListView favourites = root.findViewById(R.id.favourite_lv);
		// Only the favourite added above may be listed.
		Assert.assertEquals(1, favourites.getAdapter().getCount());
		// With a null convertView the adapter builds a new row, which is also passed to
		// performItemClick below.
		View row = favourites.getAdapter().getView(0, null, favourites);
		Assert.assertEquals("政府工作报告聚焦民生", ((TextView) row.findViewById(R.id.favourites_item_title)).getText().toString());

		favourites.performItemClick(row, 0, 0);
		// next builds the activity that the item click asked to start.
		ContentActivity again = next(main);
		Assert.assertEquals("政府工作报告聚焦民生", ((TextView) again.findViewById(R.id.contentTitle)).getText().toString());
		Assert.assertTrue(shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("保障性住房"));
	}
}
