package com.lz.activity.changzhi.app.entry;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.fragment.NewsChannelsTest;
import com.lz.activity.changzhi.app.entry.loader.XiangyangMakingViewLoader;
import com.lz.activity.changzhi.app.entry.loader.XiangyangZuiVideoViewLoader;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video and journal channels, topic items, article ads, the home ad banner, the paper loader and the tip-off mail, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the paper reader keeps the first main screen: the article test goes first
public class RemainingScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Nothing in the app selects these loaders: they are started in the main screen's content frame, as ViewFactory would. */
	@Test
	public void videosAndJournalsListAndOpenOne() throws Exception {
		WelcomeActivity main = startApp();
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.contentFrame);

		XiangyangZuiVideoViewLoader.getInstance().startLoader(main, frame, "zuixiangyang");
		waitFor(() -> grid(frame) != null && grid(frame).getAdapter() != null);
		Assert.assertEquals(3, grid(frame).getAdapter().getCount());
		grid(frame).getAdapter().getView(0, null, grid(frame)).performClick();
		ZuixiangyangItemActivity video = next(main);
		waitFor(() -> "太行山风光".equals(shown(video, R.id.zuixiangyang_item_title)));
		Assert.assertEquals("航拍太行山。", shown(video, R.id.zuixiangyang_item_content));

		frame.removeAllViews(); // as ViewFactory does before each loader
		XiangyangMakingViewLoader.getInstance().startLoader(main, frame, "xiangyangmaking");
		waitFor(() -> grid(frame) != null && grid(frame).getAdapter() != null && grid(frame).getAdapter().getCount() == 2);
		grid(frame).getAdapter().getView(1, null, grid(frame)).performClick();
		XiangyangMakingItemActivity journal = next(main);
		waitFor(() -> "古建筑".equals(shown(journal, R.id.zuixiangyang_item_title)));
		Assert.assertEquals("1/3", shown(journal, R.id.zuixiangyang_item_time));
		Assert.assertEquals("观音堂", shown(journal, R.id.zuixiangyang_item_content));
	}

	@Test
	public void topicItemsListTheTopicsLinks() {
		startApp();
		TopicItemsActivity topic = Robolectric.buildActivity(TopicItemsActivity.class,
				new Intent().putExtra("topicClass", "新华网")).setup().get();
		waitFor(() -> text(topic.getWindow().getDecorView(), "新华网：全国两会召开在即") != null);
		Assert.assertNotNull(text(topic.getWindow().getDecorView(), "新华网：春运返程高峰"));
	}

	@Test
	public void articleShowsItsPapersAdsAndATapOpensTheBrowser() throws Exception {
		WelcomeActivity main = startApp();
		tap(openPaper(main, 0), "clickOnAndroid", 0);
		ContentActivity article = next(main);
		ViewGroup ads = (ViewGroup) article.findViewById(R.id.articleAds);
		waitFor(() -> ads.getVisibility() == android.view.View.VISIBLE && ads.getChildCount() == 1);
		ViewGroup pictures = (ViewGroup) ads.getChildAt(0);
		Assert.assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		Intent browser = shadowOf(article).getNextStartedActivity();
		Assert.assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Assert.assertTrue(browser.getDataString(), browser.getDataString().endsWith("/zshg/cj/"));
	}

	/** Nothing starts LoadPaperTask: the banner is loaded as it does, into its shouye_guanggao header. */
	@Test
	public void homeBannerOpensAPlateAdInTheReader() throws Exception {
		WelcomeActivity main = startApp();
		ViewGroup banner = (ViewGroup) android.view.View.inflate(main, R.layout.shouye_guanggao, null);
		new com.lz.activity.changzhi.app.entry.task.xyyb.LoadAdsTask().execute(main, banner, null);
		waitFor(() -> banner.getChildAt(0) instanceof android.widget.Gallery);
		android.widget.Gallery gallery = (android.widget.Gallery) banner.getChildAt(0);
		Assert.assertEquals(3, gallery.getAdapter().getCount());
		// the ad's picture has arrived once the adapter shows it from the image cache
		waitFor(() -> !(gallery.getAdapter().getView(1, null, gallery).getTag() instanceof String));
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		Intent plate = shadowOf(main).getNextStartedActivity();
		Assert.assertEquals(DisplayActivity.class.getName(), plate.getComponent().getClassName());
		Assert.assertEquals("11", plate.getStringExtra("plateId"));
	}

	/** Nothing selects PaperViewLoader: started as ViewFactory would, it shows its header and opens the flash loader (新闻速览) in it, with the news channels. */
	@Test
	public void paperLoaderShowsItsHeaderAndTheNews() throws Exception {
		WelcomeActivity main = startApp();
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.contentFrame);
		frame.removeAllViews();
		com.lz.activity.changzhi.app.entry.loader.PaperViewLoader.getInstance().startLoader(main, frame, "paper");
		Assert.assertNotNull(text(frame, "报纸"));
		waitFor(() -> text(frame, "新闻速览") != null);
		NewsChannelsTest.channelPagesShown(frame); // the first channel's news rows and its neighbours': their tasks have ended when the test returns
	}

	/** Nothing starts DownloadCenterViewLoader: started as a loader is, it shows the download centre's list. */
	@Test
	public void downloadCentreLoaderShowsItsList() {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ViewGroup frame = new android.widget.FrameLayout(host);
		com.lz.activity.changzhi.app.entry.loader.DownloadCenterViewLoader.getInstance().startLoader(host, frame, "downloadCenter");
		Assert.assertNotNull(frame.findViewById(R.id.dcPaperList));
	}

	@Test
	public void tipOffOpensTheMailApp() {
		BaoiaoFirstActivity tip = Robolectric.buildActivity(BaoiaoFirstActivity.class).setup().get();
		tip.findViewById(R.id.fistuse).performClick();
		Intent chooser = shadowOf(tip).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Assert.assertEquals(Intent.ACTION_SEND, mail.getAction());
		Assert.assertEquals("tips@newsdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Assert.assertTrue(tip.isFinishing());
	}

	private static GridView grid(ViewGroup frame) {
		return (GridView) frame.findViewById(R.id.zuixiangyang_main_grid_view);
	}

	private static String shown(android.app.Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? null : v.getText().toString();
	}
}
