/*
 * Exercises the rest of the "more" tab on a started app. List rows are chosen by index through
 * moreRow, and entries that no row reaches are called directly on MenuFactory, using reflection
 * for the private feedback form. Results are read from toasts, dialogs, shared preferences, the
 * stored weibo tokens, started activities, stopped services and the server's record of feedback
 * requests. back sends a back key and then drains the main looper, so the activity's response is
 * in place before the next assertion.
 */
package com.lz.activity.changzhi.app.entry;

import static com.lz.activity.changzhi.app.entry.FunctionJobsTest.moreRow;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.dialogSaying;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.exitStatus;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.next;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.shown;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.startApp;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.text;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.factory.MenuFactory;
import com.lz.activity.changzhi.app.entry.task.DownloadTask;
import com.lz.activity.changzhi.app.entry.view.ScrollPageControlView;
import com.lz.activity.changzhi.app.entry.view.ScrollViewGroup;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.weibo.sina.keep.AccessTokenKeeper;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.Util;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rest of the "more" tab: about, weibo log-outs, exit, help, feedback, push setting, the setting screens. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * The returned URL is not kept. received reads the server address from the changzhi.server
	 * property instead.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		WelcomeActivity main = startApp();
		// Row index 8 of the more list.
		moreRow(main, 8); // 关于我们
		// The version is read from the package manager, so the expected label follows whatever the
		// build sets.
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		assertEquals("版本名称：长治日报v" + version, ((TextView) main.findViewById(R.id.paper_name)).getText().toString());
	}

	@Test
	public void weiboLogOutsClearTheStoredTokens() throws Exception {
		WelcomeActivity main = startApp();
		// Both weibo tokens are stored first, so each log-out has something to clear.
		AccessTokenKeeper.keepAccessToken(main, new Oauth2AccessToken("sina-token", "3600"));
		Util.saveSharePersistent(main, "ACCESS_TOKEN", "qq-token");
		moreRow(main, 3); // 注销新浪微博账号
		assertEquals("新浪注销成功", ShadowToast.getTextOfLatestToast());
		// After the Sina log-out, the stored token no longer counts as a valid session.
		assertFalse(AccessTokenKeeper.readAccessToken(main).isSessionValid());
		moreRow(main, 4); // 注销腾讯微博账号
		assertEquals("腾讯注销成功", ShadowToast.getTextOfLatestToast());
		// The Tencent log-out leaves an empty string under ACCESS_TOKEN.
		assertEquals("", Util.getSharePersistent(main, "ACCESS_TOKEN"));
		// A second Tencent log-out, with no token left, shows the failure toast. The expected text
		// starts with a space and a tab.
		moreRow(main, 4);
		assertEquals(" \t注销失败\n腾讯账户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceExitsThroughTheClearCacheBroadcast() throws Exception {
		WelcomeActivity main = startApp();
		// The map's content does not matter; only a non-empty queue matters. The queue is static,
		// so it is cleared right after the dialog is dismissed, and the next back press then takes
		// the exit path.
		DownloadTask.downloadingQueue.add(new HashMap<String, String>()); // a download running: back asks first
		back(main);
		// dialogSaying finds the shown dialog whose message is the downloading string.
		AlertDialog confirm = dialogSaying(main.getString(R.string.downloading));
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 取消
		DownloadTask.downloadingQueue.clear();

		back(main);
		// Once nothing is downloading, the first back press only shows this toast.
		assertEquals("再按一次返回键退出应用程序", ShadowToast.getTextOfLatestToast());
		// DestoryTask, then the CLEAR_CACHE broadcast to ClearCacheReceiver, which exits
		assertEquals(0, exitStatus(() -> back(main)));
		assertTrue(main.isFinishing());
		// Exiting stops DefaultApplicationServiceImpl.
		assertEquals(DefaultApplicationServiceImpl.class.getName(),
				shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The exit path leaves the shared cache pool empty.
		assertTrue(((CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class)).getCachePool().size() == 0);
	}

	@Test
	public void helpPagesScroll() throws Exception {
		WelcomeActivity main = startApp();
		// Menu action 1 opens the help screen.
		MenuFactory.getInstance().menuAction(main, 1); // 帮助 (no row of the list calls it)
		HelpActivity help = next(main);
		ScrollViewGroup pages = (ScrollViewGroup) help.findViewById(R.id.helpScrollView);
		ScrollPageControlView dots = (ScrollPageControlView) help.findViewById(R.id.helpScrollControl);
		// The help screen has two pages, and the first dot starts selected.
		assertEquals(2, pages.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// Timestamps are based on uptimeMillis and spaced 10 ms apart, so the swipe moves 240 px
		// to the left in 30 ms.
		long t = SystemClock.uptimeMillis();
		float[] xs = { 300, 220, 140, 60 };
		for (int i = 0; i < xs.length; i++) { // a quick swipe to the left
			// The first event is DOWN, the last is UP and the two in between are MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 100, 0));
		}
		// The swipe moves the pager to the second page and the dots follow it.
		assertEquals(1, pages.getCurScreen());
		assertTrue(dots.getChildAt(1).isSelected());
		// The "help" preference is set to "yes" once the help screen has been shown.
		assertEquals("yes", help.getSharedPreferences("system", Context.MODE_PRIVATE).getString("help", null));
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		WelcomeActivity main = startApp();
		LinearLayout form = new LinearLayout(main);
		// The method is looked up by its exact parameter types: a Context and two LinearLayouts.
		Method feedback = MenuFactory.class.getDeclaredMethod("feedback", Context.class, LinearLayout.class, LinearLayout.class);
		feedback.setAccessible(true); // private, and nothing calls it
		// The feedback form is built inside form, the first LinearLayout passed.
		feedback.invoke(MenuFactory.getInstance(), main, form, new LinearLayout(main));
		EditText content = (EditText) form.findViewById(R.id.send_content);
		content.setText("字体能否再大一些");
		((EditText) form.findViewById(R.id.send_email)).setText("reader@example.com");
		form.findViewById(R.id.send_bt).performClick();
		// Sending is asynchronous, so the test polls the server's feedback record until the
		// content arrives.
		waitFor(() -> received("feedback").contains("字体能否再大一些"));
		assertTrue(received("feedback").contains("reader@example.com"));
		waitFor(() -> content.getText().length() == 0); // the form is cleared on success
	}

	@Test
	public void pushOffIsStoredAndShownOff() throws Exception {
		WelcomeActivity main = startApp();
		LinearLayout setting = new LinearLayout(main);
		MenuFactory.getInstance().menuAction(main, setting, new LinearLayout(main), 4); // 推送设置 (no row calls it)
		// With no stored setting, the "on" control is the one shown.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.noticeOn_set).getVisibility());
		setting.findViewById(R.id.noticeOn_set).performClick(); // on -> off
		// Tapping it stores noticeSetting 1 in the "system" preferences.
		assertEquals(1, main.getSharedPreferences("system", Context.MODE_PRIVATE).getInt("noticeSetting", 0));

		// A freshly built setting view reads the stored value back and shows the "off" control
		// instead.
		LinearLayout again = new LinearLayout(main);
		MenuFactory.getInstance().menuAction(main, again, new LinearLayout(main), 4);
		assertEquals(View.GONE, again.findViewById(R.id.noticeOn_set).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.noticeOff_set).getVisibility());
	}

	@Test
	public void settingScreensStartFromTheirIntents() throws Exception {
		WelcomeActivity main = startApp();
		SettingCenterActivity center = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
		// Both setting screens list 9 rows.
		assertEquals(9, ((ListView) center.findViewById(R.id.more_lv)).getAdapter().getCount());
		SystemSettingActivity system = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertEquals(9, ((ListView) system.findViewById(R.id.more_lv)).getAdapter().getCount());
		Robolectric.buildActivity(PersonalCenterActivity.class).setup(); // no customer yet: the enterprise login
		// shown waits for a dialog whose title is 企业登录.
		shown(d -> "企业登录".equals(String.valueOf(shadowOf(d).getTitle())));

		moreRow(main, 5); // 企业登录, then the personal center shows the preview button
		View root = main.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.loginUser_et)).setText("editor");
		((EditText) root.findViewById(R.id.loginpassword_et)).setText("123456");
		// The log-in completes asynchronously, so the test waits for its success toast.
		root.findViewById(R.id.login_bt).performClick();
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		root.findViewById(R.id.login_back).performClick(); // back to the list
		// A PersonalCenterActivity built after the log-in shows the 预览 button.
		PersonalCenterActivity personal = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		TextView preview = text(personal.getWindow().getDecorView(), "预览");
		assertNotNull(preview);
		preview.performClick();
		// Tapping 预览 starts PreviewActivity.
		assertEquals(PreviewActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
	}

	private static void back(WelcomeActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling the main looper runs whatever the key press posted, such as toasts, dialogs or
		// the exit broadcast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String received(String kind) {
		// Any failure is rethrown as an AssertionError, an unchecked error, so callers such as the
		// waitFor conditions need no throws clause.
		try (InputStream in = new URL(System.getProperty("changzhi.server") + "/stub/received?kind=" + kind).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
