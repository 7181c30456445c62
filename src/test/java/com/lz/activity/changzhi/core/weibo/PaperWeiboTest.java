package com.lz.activity.changzhi.core.weibo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.PaperWeiboActivity;
import com.lz.activity.changzhi.app.entry.WeiBoHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The newspapers' weibo pages: each tab of WeiBoHostActivity holds a PaperWeiboActivity showing that paper's page.
 * Robolectric's TabHost keeps the tabs' intents without starting them, so the test starts the page from the tab's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperWeiboTest {

	private static PaperWeiboActivity tab(WeiBoHostActivity host, String tag) {
		ShadowTabHost tabs = shadowOf(host.getTabHost());
		// Robolectric keeps the tab's content intent without starting it, so the activity is built
		// from it.
		Intent content = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
		// Checked first so that a tab holding another activity fails here rather than during
		// setup.
		assertEquals(PaperWeiboActivity.class.getName(), content.getComponent().getClassName());
		return Robolectric.buildActivity(PaperWeiboActivity.class, content).setup().get();
	}

	@Test
	public void tabsShowEachPapersWeiboPage() {
		WeiBoHostActivity host = Robolectric.buildActivity(WeiBoHostActivity.class).setup().get();
		// Tabs are looked up by their tag.
		PaperWeiboActivity page = tab(host, "tabs1");
		assertEquals("襄阳日报", ((TextView) page.findViewById(R.id.weibo_title)).getText().toString());
		// Robolectric's WebView records the address without loading it
		assertEquals("http://weibo.cn/hbxyrb", shadowOf((WebView) page.findViewById(R.id.moreWonder_web)).getLastLoadedUrl());
		assertEquals("襄阳晚报", ((TextView) tab(host, "tabs2").findViewById(R.id.weibo_title)).getText().toString());
	}
}
