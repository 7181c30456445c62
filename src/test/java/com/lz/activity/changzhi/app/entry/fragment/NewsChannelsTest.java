package com.lz.activity.changzhi.app.entry.fragment;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.widget.MenusBottom;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The news tab's channels and lists, an article, a topic channel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsChannelsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * What the app's exit leaves behind for the next start, as one test process runs several
	 * starts: the cache pool cleared (WelcomeActivity.DestoryTask), no cached channel fragments.
	 */
	public static void freshStart() {
		CacheManager cache = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		// Null when no earlier start in this process has created the cache manager; there is then
		// nothing to clear.
		if (cache != null) {
			cache.getCachePool().clear();
		}
		// These static maps outlive each activity; left filled, the next start would find
		// fragments built for a previous one.
		NewsChannelItemFragment.newsChannelItemFragmentHashMap.clear();
		NewsTopicItemFragment.newsChannelItemFragmentHashMap.clear();
	}

	/** Starts the app, opens the news tab (the bottom menu's second item) and waits for its channel pages. */
	static Activity openNewsTab() {
		freshStart();
		Activity main = startApp();
		// Tag "1" is the second menu item; the first MenusBottom in the window is the one used.
		views(main.getWindow().getDecorView(), MenusBottom.class).get(0).findViewWithTag("1").performClick();
		// Must finish before returning, or a channel task is left waiting for its binding (see
		// channelPagesShown).
		channelPagesShown(main.getWindow().getDecorView());
		return main;
	}

	/**
	 * Waits until the pager's three channel pages (the shown one and the two it keeps beside it) show their lists. Their tasks wait
	 * for a service binding that only this test's main looper delivers: a test that returns before would leave one waiting, and it
	 * would block every later task of the class.
	 */
	public static void channelPagesShown(View root) {
		// One title from each of the three pages; 两会专题 comes from the topic page.
		waitFor(() -> text(root, "市委召开常委会议") != null && text(root, "社区便民服务站开放") != null && text(root, "两会专题") != null);
	}

	/** The list row (or grid cell) that shows this title, once it shows. */
	static View row(View root, String title) {
		waitFor(() -> text(root, title) != null);
		View v = text(root, title);
		// Climbs to the list's direct child, which performItemClick needs. A title outside any
		// list reaches the decor view, whose parent is not a View, and the cast fails.
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static void tap(View row) {
		AbsListView list = (AbsListView) row.getParent();
		// The position comes from the list itself, so header rows are counted; the id passed is 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void newsTabShowsChannelsAndFirstChannelList() {
		Activity main = openNewsTab();
		View root = main.getWindow().getDecorView();
		waitFor(() -> text(root, "要闻") != null && text(root, "本地") != null && text(root, "专题") != null);
		row(root, "市委召开常委会议");
		Assert.assertNotNull(row(root, "全市经济运行平稳"));
	}

	@Test
	public void secondChannelShowsItsList() {
		Activity main = openNewsTab();
		View root = main.getWindow().getDecorView();
		waitFor(() -> text(root, "本地") != null);
		text(root, "本地").performClick();
		Assert.assertNotNull(row(root, "社区便民服务站开放"));
		// Tapping the second channel's title moves the pager to page 1.
		Assert.assertEquals(1, ((ViewPager) root.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void tappedNewsOpensItsArticle() throws Exception {
		Activity main = openNewsTab();
		View root = main.getWindow().getDecorView();
		tap(row(root, "全市经济运行平稳"));
		FragmentContentActivity article = next(main);
		waitFor(() -> "全市经济运行平稳".equals(((TextView) article.findViewById(R.id.contentTitle)).getText().toString()));
		Assert.assertEquals("长治日报", ((TextView) article.findViewById(R.id.paperName)).getText().toString());
		// The article body reaches the WebView as data; the shadow keeps the last such call.
		String html = shadowOf((WebView) article.findViewById(R.id.wv1)).getLastLoadDataWithBaseURL().data;
		Assert.assertTrue(html, html.contains("一月份全市经济运行平稳。"));
	}

	@Test
	public void topicChannelListsTopicsAndOpensOne() throws Exception {
		Activity main = openNewsTab();
		View root = main.getWindow().getDecorView();
		waitFor(() -> text(root, "专题") != null);
		text(root, "专题").performClick();
		View cell = row(root, "两会专题");
		// The topic channel lists its topics in a grid, not a list.
		Assert.assertTrue(cell.getParent() instanceof GridView);
		Assert.assertNotNull(text(root, "春运专题"));
		tap(cell);
		View topic = next(main).getWindow().getDecorView();
		Assert.assertEquals("两会专题", ((TextView) topic.findViewById(R.id.serviceName)).getText().toString());
		row(topic, "人大代表建言教育");
		Assert.assertNotNull(row(topic, "政协委员关注养老"));
	}
}
