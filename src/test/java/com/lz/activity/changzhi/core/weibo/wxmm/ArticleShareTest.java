/*
 * Robolectric tests for the share popup of news article 901, run against StubServer, which is
 * started once per class. shareArticle() opens the article, waits for its title to load, taps the
 * share button and clicks a cell in the popup grid. Cell 3 sends to a WeChat friend and cell 4
 * starts an e-mail. A last test checks the manifest so that AppRegister receives WeChat's refresh
 * broadcast.
 */
package com.lz.activity.changzhi.core.weibo.wxmm;

import static com.lz.activity.changzhi.core.weibo.WeiboTesting.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.fragment.FragmentContentActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A news article's share popup: WeChat friend and e-mail; the app's WeChat registration. */
@RunWith(RobolectricTestRunner.class)
public class ArticleShareTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once, before any test, so the article and its share page can load.
		StubServer.start();
	}

	/** Opens article 901, taps the share button and then the popup's cell at position. */
	private static FragmentContentActivity shareArticle(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContentActivity.class).putExtra("newsid", "901");
		FragmentContentActivity article = Robolectric.buildActivity(FragmentContentActivity.class, intent).setup().get();
		// The title text appearing shows that the article content has arrived from the server; the
		// share button is tapped only after that.
		waitFor(() -> "市委召开常委会议".equals(((TextView) article.findViewById(R.id.contentTitle)).getText().toString()));
		article.findViewById(R.id.right).performClick();
		// The share popup is the latest popup window, and its content view is the grid of share
		// targets.
		GridView cells = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A row view is taken from the adapter so the click carries a real view; the position also
		// serves as the id.
		cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, position);
		return article;
	}

	@Test
	public void weChatFriendReceivesArticlePage() {
		// The count is noted first because SENT may already hold requests from earlier tests; only
		// growth after this share counts.
		int sent = WXAPIFactory.SENT.size();
		shareArticle(3);
		waitFor(() -> WXAPIFactory.SENT.size() > sent);
		SendMessageToWX.Req req = WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
		// WXSceneSession means a chat with a friend, not the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("市委召开常委会议", req.message.title);
		// The page URL ends with the article's share page, share/n901.html.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("share/n901.html"));
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void emailCarriesTitleAndPicture() {
		FragmentContentActivity article = shareArticle(4);
		// The e-mail intent starts only after a delay, so the test waits until one has been
		// recorded.
		waitFor(() -> shadowOf(article).peekNextStartedActivity() != null);
		Intent email = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The subject is the title plus the fixed suffix "--来自i长治".
		assertEquals("市委召开常委会议--来自i长治", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("share/n901.html"));
		File picture = new File(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The attached picture is named after the article (n901.png) and must not be empty; its
		// name is the failure message.
		assertTrue(picture.getName(), picture.getName().equals("n901.png") && picture.length() > 0);
	}

	/** AppRegister registers the app with WeChat when WeChat announces itself (its refresh broadcast). */
	@Test
	public void appRegisterListensForWeChatRefresh() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Resolves against the merged manifest; the first receiver for the action must be
		// AppRegister.
		assertEquals(AppRegister.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
	}
}
