/*
 * Robolectric tests that drive the Tencent weibo screens end to end. share() builds the share
 * screen from an intent carrying title plus link, checks the editor, sends, and waits for the
 * screen to close with a success toast. browseScreen() and browse() open the timeline and wait
 * until its list has an adapter. Both tests share first and then read what the timeline and
 * comment screens show.
 */
package com.lz.activity.changzhi.core.weibo.tengxun;

import static com.lz.activity.changzhi.core.weibo.WeiboTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiBoActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiboQQBrowseActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiboQQDiscussActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiboQQListCommentActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiboQQWriteAndReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tencent weibo: share an article (logging in first), browse the timeline, comment on a post. */
@RunWith(RobolectricTestRunner.class)
public class TencentWeiboTest {
	/**
	 * Application context, used only as the package source for the explicit intents below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The share popup's Tencent intent; the user logs in, comes back, sees the text and sends it. */
	private WeiBoActivity share(String title, String link) {
		Intent intent = new Intent(context, WeiBoActivity.class).putExtra("content", title + link).putExtra("plateid", "");
		ActivityController<WeiBoActivity> screen = Robolectric.buildActivity(WeiBoActivity.class, intent).setup();
		// The pause/resume pair plays the trip out to log in and back. The editor check after it
		// relies on the text still being there after the resume.
		screen.pause().resume();
		WeiBoActivity share = screen.get();
		// The editor shows only the title even though the content extra also carries the link.
		assertEquals(title, ((EditText) share.findViewById(R.id.share_contentEt)).getText().toString());
		share.findViewById(R.id.send_shareContent).performClick();
		// Closing the screen marks the end of the send, so the toast is checked only after this.
		waitFor(() -> share.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		return share;
	}

	private ListView browse(ActivityController<WeiboQQBrowseActivity> screen) {
		ListView list = (ListView) screen.get().findViewById(R.id.dahe_weibolist);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private ActivityController<WeiboQQBrowseActivity> browseScreen() {
		Intent intent = new Intent(context, WeiboQQBrowseActivity.class).putExtra("weibo_url", "我").putExtra("weibo_title", "腾讯微博");
		return Robolectric.buildActivity(WeiboQQBrowseActivity.class, intent).setup();
	}

	@Test
	public void shareArticleThenBrowseListsIt() {
		share("全市经济运行平稳", "http://127.0.0.1/news/902.html");
		ListView list = browse(browseScreen());
		// Row 0 should be the post just shared; it starts with the title directly followed by
		// "http", so the link is added back when sending.
		assertTrue(rowText(list, 0).startsWith("全市经济运行平稳http"));
	}

	@Test
	public void commentShowsInCommentList() throws Exception {
		share("两会专题报道", "http://127.0.0.1/news/903.html");
		ActivityController<WeiboQQBrowseActivity> browse = browseScreen();
		// Tapping row 0 opens the discussion screen for that post.
		shadowOf(browse(browse)).performItemClick(0);
		WeiboQQDiscussActivity discuss = next(browse.get());
		assertTrue(((TextView) discuss.findViewById(R.id.tvItemContent)).getText().toString().startsWith("两会专题报道"));

		discuss.findViewById(R.id.pinglun).performClick();
		// The comment list is built from the intent the discussion screen started, because
		// Robolectric records started activities without launching them.
		ActivityController<WeiboQQListCommentActivity> commentScreen = Robolectric
				.buildActivity(WeiboQQListCommentActivity.class, shadowOf(discuss).getNextStartedActivity()).setup();
		// The right-hand button on the comment list opens the write screen in comment mode.
		commentScreen.get().findViewById(R.id.right).performClick();
		WeiboQQWriteAndReport write = next(commentScreen.get());
		assertEquals("评论微博", ((TextView) write.findViewById(R.id.serviceName)).getText().toString());
		((EditText) write.findViewById(R.id.share_contentEt)).setText("支持");
		write.findViewById(R.id.sendweibo).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Resuming the comment screen is expected to reload the list, so the new comment "支持"
		// becomes row 0.
		commentScreen.pause().resume();
		ListView comments = (ListView) commentScreen.get().findViewById(R.id.dahe_weibolist);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("支持", rowText(comments, 0));
	}
}
