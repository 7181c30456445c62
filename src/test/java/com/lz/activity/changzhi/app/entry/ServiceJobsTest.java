/*
 * Walks the services tab's local business directory, the shop tab and the publish-info and
 * more-portal links against the StubServer. Each test checks shown texts, loaded WebView URLs or
 * started intents. The row helper climbs from a shown text up to its ClassificationItemLayout, so
 * that a click lands on the whole row. Expected URLs are built from base, the address that
 * StubServer.start returns.
 */
package com.lz.activity.changzhi.app.entry;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.next;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.startApp;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.text;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.view.WheelView;
import com.lz.activity.changzhi.app.service.StoreItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shop tab, local business directory (stores, ads, area picker, store and ad details), publish info and more portal. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // by name, so the directory tests open the services tab first: ServiceViewLoader keeps its page for the process
public class ServiceJobsTest {

	/**
	 * Server base URL; the shop, publish and more tests build their expected URLs from it.
	 */
	static String base;

	@BeforeClass
	public static void server() throws Exception {
		base = StubServer.start();
	}

	/** The row (ClassificationItemLayout) that holds a shown text. */
	static View row(View root, String text) {
		// The text must be shown inside a ClassificationItemLayout; otherwise the climb runs past
		// the view tree and ends in an exception instead of returning a row.
		View v = text(root, text);
		while (!(v instanceof com.lz.activity.changzhi.app.entry.widget.ClassificationItemLayout)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void j15DirectoryListsStoresAndAdsByAreaAndOpensDetails() throws Exception {
		WelcomeActivity main = startApp();
		View root = main.getWindow().getDecorView();
		// The view tagged "3" is the services tab.
		root.findViewWithTag("3").performClick(); // 便民服务
		waitFor(() -> text(root, "餐饮") != null && text(root, "家政") != null && text(root, "医疗") != null);

		row(root, "餐饮").performClick(); // stores and ads of every area
		waitFor(() -> text(root, "太行火锅") != null && text(root, "包间预订送果盘") != null);
		assertNotNull(text(root, "上党老字号饭店"));
		assertNotNull(text(root, "火锅双人套餐特价"));

		text(root, "全部商圈").performClick(); // area picker: 郊区 / 太行商圈
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.area)).setCurrentItem(1);
		picker.findViewById(R.id.areaClick).performClick();
		// After filtering by area, the hot-pot offer remains and the private-room ad is gone.
		waitFor(() -> text(root, "郊区-太行商圈") != null && text(root, "火锅双人套餐特价") != null && text(root, "包间预订送果盘") == null);

		row(root, "太行火锅").performClick();
		AdvertisementDetailActivity detail = next(main);
		View detailRoot = detail.getWindow().getDecorView();
		assertNotNull(text(detailRoot, "太行火锅"));
		assertNotNull(text(detailRoot, "电话：0355-2020002"));
		assertNotNull(text(detailRoot, "地址：太行东街8号"));
	}

	@Test
	public void j15StoreDetailFromItsIntentListsItsAds() throws Exception {
		// Only id is set. The test then waits for the phone, address and area to show, which the
		// screen loads for store 2.
		StoreItem item = new StoreItem();
		item.id = 2;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("StoreItem", item);
		StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		View storeRoot = store.getWindow().getDecorView();
		// The store details load asynchronously, and the phone number is the first thing the test
		// waits for.
		waitFor(() -> text(storeRoot, "0355-2020002") != null);
		assertNotNull(text(storeRoot, "太行东街8号"));
		assertNotNull(text(storeRoot, "郊区-太行商圈"));

		// Tapping one of the store's ad rows opens that ad's detail screen.
		row(storeRoot, "火锅双人套餐特价").performClick();
		AdvertisementDetailActivity ad = next(store);
		View adRoot = ad.getWindow().getDecorView();
		assertNotNull(text(adRoot, "火锅双人套餐特价"));
		assertNotNull(text(adRoot, "火锅双人套餐特价，太行火锅"));
	}

	@Test
	public void j14ShopTabLoadsTheSettingsAddress() {
		WelcomeActivity main = startApp();
		main.getWindow().getDecorView().findViewWithTag("2").performClick(); // 特价商城
		WebView web = (WebView) main.findViewById(R.id.webview);
		// The WebView must load exactly this URL, including its query string.
		assertEquals(base + "/v2/feature/25yjicpv?scan=3&from=kdt&sf=wx_sm", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void j16PublishInfoAndMorePortalOpenTheSettingsPages() throws Exception {
		WelcomeActivity main = startApp();
		View root = main.getWindow().getDecorView();
		root.findViewWithTag("3").performClick();
		text(root, "发布信息").performClick(); // browser
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser intent opens the publish address on the same server.
		assertEquals(base + "/wendao/sphone/tologin.action", browser.getDataString());

		text(root, "更多精彩").performClick();
		// 更多精彩 opens MoreWonderfulActivity, whose WebView loads /zshg/.
		MoreWonderfulActivity more = next(main);
		WebView web = (WebView) more.findViewById(R.id.moreWonder_web);
		assertEquals(base + "/zshg/", shadowOf(web).getLastLoadedUrl());
	}
}
