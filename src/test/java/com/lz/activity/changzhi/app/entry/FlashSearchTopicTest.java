package com.lz.activity.changzhi.app.entry;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.factory.ViewFactory;
import com.lz.activity.changzhi.app.entry.loader.TopicViewLoader;
import com.lz.activity.changzhi.app.entry.loader.ViewKeys;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.core.cache.DefaultCache;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** A paper's news flashes; search (ViewFactory case 5, which no menu selects); the topic grid (TopicViewLoader, unreferenced). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FlashSearchTopicTest {

	private WelcomeActivity main;
	private View root;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void freshStart() {
		// a new process: the loaders keep their views in the static cache pool
		DefaultCache.getInstance().remove(ViewKeys.search);
		DefaultCache.getInstance().remove(ViewKeys.topic);
		main = startApp();
		root = main.getWindow().getDecorView();
	}

	/** The text a ContentActivity started by `from` shows in its WebView. */
	private static String article(android.app.Activity from) throws Exception {
		ContentActivity content = next(from);
		// The article is the data last loaded into the WebView with a base URL.
		return shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/** The list's row that shows this text, once it shows. */
	private static View row(ListView list, String text) {
		waitFor(() -> text(list, text) != null);
		View row = text(list, text);
		// Climbs from the text view to the list's direct child, the row view that
		// getPositionForView and performItemClick expect.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Scrolls the list down, as a finger does, until its last row shows. */
	private static void scrollToEnd(ListView list) {
		// Each attempt scrolls 200 px. It stops once position count − 2 shows; with 24 positions,
		// that is position 22.
		waitFor(() -> {
			list.scrollListBy(200);
			return list.getLastVisiblePosition() >= list.getCount() - 2;
		});
	}

	@Test
	public void flashesNewestFirstPageOnPullUpAndShowDetail() throws Exception {
		// Both must be ready, because setSelection on a cover flow without items selects nothing
		// (see DeviceSpinnerShadow).
		waitFor(() -> text(root, "快讯") != null && views(root, CoverFlow.class).get(0).getAdapter() != null);
		views(root, CoverFlow.class).get(0).setSelection(0); // swipe to the first paper, 长治日报
		((View) text(root, "快讯").getParent()).performClick();
		FlashPaperActivity flashes = next(main);
		View screen = flashes.getWindow().getDecorView();
		PullToRefreshListView pull = views(screen, PullToRefreshListView.class).get(0);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
		// The first page holds 20 flashes. The wrapped adapter counts them without the headers.
		Assert.assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// newest first: the latest flash is the first row under the list's headers
		Assert.assertEquals(list.getHeaderViewsCount(), list.getPositionForView(row(list, "元宵节活动安排出炉")));
		Assert.assertEquals(list.getHeaderViewsCount() + 1, list.getPositionForView(row(list, "明日全市有小雨")));
		ImageView thumbnail = (ImageView) row(list, "元宵节活动安排出炉").findViewById(R.id.item_img);
		waitFor(() -> thumbnail.getDrawable() != null); // the flash's image, not the grey box
		// a flash with a source link opens in the browser
		View linked = row(list, "长治日报客户端更新");
		list.performItemClick(linked, list.getPositionForView(linked), 0);
		// A flash with a link starts a browser intent, not the detail screen.
		Assert.assertTrue(shadowOf(flashes).getNextStartedActivity().getDataString().endsWith("/zshg/"));
		// scroll to the end and pull up
		scrollToEnd(list);
		long t = SystemClock.uptimeMillis();
		// A drag: down at y 400, ten moves of 35 px every 20 ms up to y 50, then up. This 350 px
		// pull-up loads the next page.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 400 - 35 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, 50, 0));
		// The second page adds 4 flashes, 24 in all.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 24);
		scrollToEnd(list);
		View row = row(list, "长治今日最高气温12度");
		list.performItemClick(row, list.getPositionForView(row), 0);
		// peek leaves the started intent in place for article() to use.
		waitFor(() -> shadowOf(flashes).peekNextStartedActivity() != null);
		Assert.assertTrue(article(flashes).contains("晴转多云，南风二级。"));
	}

	/** Opens the search view the way ViewFactory does for case 5, in the main screen's content frame. */
	private View openSearch() {
		// No menu selects case 5, so the search view is switched in directly.
		ViewFactory.getInstance().switchContentView(main, (ViewGroup) main.findViewById(R.id.contentFrame), 5);
		return root.findViewById(R.id.searchparent_layout);
	}

	@Test
	public void searchListsBothArticlesOpensOneAndKeepsTheWord() throws Exception {
		View search = openSearch();
		waitFor(() -> text(search, "两会") != null); // the server's hot words
		((TextView) search.findViewById(R.id.search_content1)).setText("开幕");
		search.findViewById(R.id.searchbt).performClick();
		waitFor(() -> text(search, "长治市两会隆重开幕") != null && text(search, "元宵灯会今晚开幕") != null);
		((View) text(search, "元宵灯会今晚开幕").getParent().getParent()).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Assert.assertTrue(article(main).contains("元宵灯会在八一广场开幕"));
		((View) text(search, "市民文化节开幕").getParent().getParent()).performClick(); // a flash
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Assert.assertEquals("长治日报", ((TextView) next(main).findViewById(R.id.paperName)).getText().toString());
		// Back to the search start, then open the history; the searched word "开幕" must be listed
		// there.
		search.findViewById(R.id.search_back).performClick();
		search.findViewById(R.id.history_tv).performClick();
		waitFor(() -> text(search.findViewById(R.id.history_listView), "开幕") != null);
	}

	@Test
	public void emptyKeyIsRefused() {
		View search = openSearch();
		search.findViewById(R.id.searchbt).performClick();
		// An empty key gives this toast and no search.
		Assert.assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topicShowsItsResults() {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.contentFrame);
		// TopicViewLoader is referenced by no menu, so its view is put into the emptied content
		// frame by hand.
		frame.removeAllViews();
		TopicViewLoader.getInstance().startLoader(main, frame, ViewKeys.topic);
		// imageView_pe opens the topic named 体育.
		frame.findViewById(R.id.imageView_pe).performClick();
		waitFor(() -> text(frame, "长治篮球队主场获胜") != null && text(frame, "体育快评：长治队的新赛季") != null);
		Assert.assertEquals("体育", ((TextView) frame.findViewById(R.id.topic_name)).getText().toString());
	}
}
