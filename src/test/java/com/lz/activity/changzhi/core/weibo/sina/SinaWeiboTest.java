/*
 * Each test first posts its own status through share() and then reads it back as row 0 of the
 * timeline, so the tests rely on the newest status being listed first. share() fills ShareActivity
 * from an intent, waits for the picture when one is given, sends, and waits for the success toast.
 * browse() opens WeiboBrowseActivity and waits for its list adapter. openNewest() taps row 0 and
 * follows the started status screen with next(). From there the tests walk to comments, reposts
 * and the picture zoom view, building each started activity from its intent.
 */
package com.lz.activity.changzhi.core.weibo.sina;

import static com.lz.activity.changzhi.core.weibo.WeiboTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.weibo.sina.ui.PictureZoomViewActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.ShareActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboBrowseActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboDiscussActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboListCommentActivity;
import com.lz.activity.changzhi.core.weibo.sina.ui.WeiboWriteAndReport;
import com.lz.activity.changzhi.core.weibo.sina.webkit.PictureRoomViewScroll;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sina weibo: share an article (which logs in), browse the timeline, read one status, comment, repost, zoom a picture. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * The share popup's Sina intent (with the article's thumbnail as plateid, or ""): the text shows, the picture once
	 * SharePictureTask has fetched it, and send posts both.
	 */
	private static void share(String title, String link, boolean picture) {
		// The content extra is title plus link. plateid is the picture's address, or "" for no
		// picture.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("com.weibo.android.content", title + link)
				.putExtra("plateid", picture ? ServerURLProvider.CHANNELNEWS_SERVER + "img/n901.png" : "");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertEquals(title, ((EditText) share.findViewById(R.id.share_contentEt)).getText().toString());
		if (picture) {
			// The picture is fetched after setup, so its drawable is polled.
			waitFor(() -> ((ImageView) share.findViewById(R.id.share_picture)).getDrawable() != null);
		}
		share.findViewById(R.id.send_shareContent).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send also finishes the share screen.
		assertTrue(share.isFinishing());
	}

	private static WeiboBrowseActivity browse() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboBrowseActivity.class)
				.putExtra("weibo_url", "我").putExtra("weibo_title", "我的微博");
		WeiboBrowseActivity browse = Robolectric.buildActivity(WeiboBrowseActivity.class, intent).setup().get();
		waitFor(() -> list(browse).getAdapter() != null);
		return browse;
	}

	private static ListView list(Activity a) {
		// The same id holds both the timeline and the comment list, so this serves both
		// activities.
		return (ListView) a.findViewById(R.id.dahe_weibolist);
	}

	/** Browse, then open the newest status. */
	private static WeiboDiscussActivity openNewest() throws Exception {
		WeiboBrowseActivity browse = browse();
		shadowOf(list(browse)).performItemClick(0);
		return next(browse);
	}

	@Test
	public void shareArticleThenBrowseListsIt() {
		share("市委召开常委会议", "http://127.0.0.1/news/901.html", true);
		ListView timeline = list(browse());
		assertEquals("市委召开常委会议http://127.0.0.1/news/901.html", rowText(timeline, 0));
		// With picture true, row 0 shows its picture view.
		assertEquals(View.VISIBLE, timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.ivItemPic).getVisibility());
	}

	/** Pulling the list down loads what was posted since (here by someone else). */
	@Test
	public void pullDownListsNewerStatus() {
		share("较早的一条", "", false);
		WeiboBrowseActivity browse = browse();
		// This post bypasses the open list, so row 0 still shows the older status until a refresh.
		sinaPost("刚发的一条");
		assertEquals("较早的一条", rowText(list(browse), 0));

		// The drag goes from y 100 to y 500 in eight moves of 50 px each, 20 ms apart.
		drag(browse.findViewById(R.id.main_pull_refresh_view), 100, 500);
		// Moves the main looper a second ahead, so tasks the pull posted with a delay get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "刚发的一条".equals(rowText(list(browse), 0)));
	}

	/** Status → its comments → write: an empty comment gets the code's own hint, a real one shows in the list. */
	@Test
	public void commentShowsInCommentList() throws Exception {
		share("可以评论的微博", "", false);
		WeiboDiscussActivity discuss = openNewest();
		assertEquals("可以评论的微博", ((TextView) discuss.findViewById(R.id.tvItemContent)).getText().toString());

		discuss.findViewById(R.id.pinglun).performClick();
		ActivityController<WeiboListCommentActivity> comments = Robolectric
				.buildActivity(WeiboListCommentActivity.class, shadowOf(discuss).getNextStartedActivity()).setup();
		comments.get().findViewById(R.id.right).performClick();
		WeiboWriteAndReport write = next(comments.get());
		assertEquals("评论微博", ((TextView) write.findViewById(R.id.serviceName)).getText().toString());
		EditText edit = (EditText) write.findViewById(R.id.share_contentEt);
		// An empty send doesn't post: it sets the hint and leaves the writer open.
		write.findViewById(R.id.sendweibo).performClick();
		assertEquals("评论不能为空！", edit.getHint().toString());
		assertFalse(write.isFinishing());

		edit.setText("说得好");
		write.findViewById(R.id.sendweibo).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment is only expected in the list after the activity resumes, so it is paused
		// and resumed before reading.
		comments.pause().resume();
		waitFor(() -> list(comments.get()).getAdapter() != null);
		assertEquals("说得好", rowText(list(comments.get()), 0));
	}

	/** Repost from the status screen: the timeline then lists the repost quoting the original. */
	@Test
	public void repostShowsInTimeline() throws Exception {
		share("值得转发的微博", "", false);
		WeiboDiscussActivity discuss = openNewest();
		discuss.findViewById(R.id.zhuanfaCount).performClick();
		WeiboWriteAndReport write = next(discuss);
		assertEquals("转发微博", ((TextView) write.findViewById(R.id.serviceName)).getText().toString());
		// Nothing is typed: the repost's row text is "转发微博", and the original's text shows as its
		// quoted sub-content.
		write.findViewById(R.id.sendweibo).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

		ListView timeline = list(browse());
		assertEquals("转发微博", rowText(timeline, 0));
		TextView quoted = (TextView) timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.tvItemSubContent);
		assertEquals("值得转发的微博", quoted.getText().toString());
	}

	/** A shared picture: tapping it on the status screen opens the zoom view, tapping that closes it. */
	@Test
	public void pictureOpensInZoomView() throws Exception {
		share("有图的微博", "", true);
		WeiboDiscussActivity discuss = openNewest();
		discuss.findViewById(R.id.contentPic).performClick();
		PictureZoomViewActivity zoom = next(discuss);
		ViewGroup content = (ViewGroup) zoom.findViewById(android.R.id.content);
		// The zoom view is added after setup, so the content's first child is polled.
		waitFor(() -> content.getChildAt(0) instanceof PictureRoomViewScroll);
		content.getChildAt(0).performClick();
		// A tap on the zoom view finishes the activity at once, so no wait is needed.
		assertTrue(zoom.isFinishing());
	}
}
