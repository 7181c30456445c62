/*
 * Robolectric tests of rows in the "more" tab and of two start-time jobs, all against the local
 * server from StubServer, whose address is kept in base. Each test starts the app afresh with
 * startApp, drives views by id or tag, and waits with waitFor for toasts, dialogs, started
 * services or activities. moreRow opens the tab and taps a row by position, and received asks the
 * server what it was sent. noRowActed resets the loader's tap guard before each test, so a row
 * acts again after another test tapped it.
 */
package com.lz.activity.changzhi.app.entry;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.next;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.shown;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.startApp;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.views;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.app.entry.loader.MoreViewLoader;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Paper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Enterprise login, clear cache, app update (rows of the "more" tab), 大众证券报 pass and device info upload. */
@RunWith(RobolectricTestRunner.class)
public class FunctionJobsTest {

	/**
	 * Set once at class setup. received builds its URLs from it, and a test checks an app address
	 * against it.
	 */
	static String base;

	@BeforeClass
	public static void server() throws Exception {
		base = StubServer.start();
	}

	/** No row acted yet, as in a new process (the rows' 5 s guard is a field of the singleton loader, Robolectric's clock restarts). */
	@Before
	public void noRowActed() throws Exception {
		// Reflection reaches the private field on the loader singleton, and 0 makes the next tap
		// pass the 5 s check.
		Field firstTime = MoreViewLoader.class.getDeclaredField("firstTime");
		firstTime.setAccessible(true);
		firstTime.setLong(MoreViewLoader.getInstance(), 0);
	}

	@Test
	public void clearCacheEmptiesTheCacheFolders() throws Exception {
		WelcomeActivity main = startApp();
		// A file planted in the paper logo cache, which the clean-up must delete while the folder
		// itself remains.
		File cached = new File(FileDirProvider.PAPER_LOGO_CACHE, "old.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		// Rows are counted from 0 by adapter position.
		moreRow(main, 6); // 清理缓存
		waitFor(() -> "缓存清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertTrue(new File(FileDirProvider.PAPER_LOGO_CACHE).isDirectory());
		// Counts the dialogs shown so far, so a second clean-up would appear as one more.
		int dialogs = ShadowDialog.getShownDialogs().size();
		moreRow(main, 6); // again within 5 s: no second clean-up (its progress dialog) starts
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void checkUpdateOffersTheNewVersionAndDownloadsIt() throws Exception {
		WelcomeActivity main = startApp();
		// Keeping the latest alert from before the tap tells the update offer apart from any
		// dialog of the start.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		moreRow(main, 7); // 检查更新
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用程序更新提示", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增新闻快讯栏目"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即更新

		// The one-element array lets the lambda keep the Intent it finds. Started services are
		// drained until one carries reqCode 8.
		Intent[] update = new Intent[1]; // the app's own starts of the service come first
		waitFor(() -> {
			Intent started = shadowOf(main).getNextStartedService();
			if (started != null && started.getIntExtra("reqCode", 0) == 8) {
				update[0] = started;
			}
			return update[0] != null;
		});
		// Robolectric records service starts without running them, so the service is built with
		// that Intent and its start command is called by hand.
		DefaultApplicationServiceImpl service = Robolectric.buildService(DefaultApplicationServiceImpl.class, update[0]).create()
				.startCommand(0, 1).get();
		Intent[] install = new Intent[1];
		// Only a VIEW intent counts as the install screen, and other started activities are passed
		// over.
		waitFor(() -> {
			Intent started = shadowOf(service).getNextStartedActivity();
			if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
				install[0] = started;
			}
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file the install Intent points to must exist and hold some bytes.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void enterpriseLoginShowsPreview() throws Exception {
		WelcomeActivity main = startApp();
		moreRow(main, 5); // 企业登录
		View root = main.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.loginUser_et)).setText("editor");
		((EditText) root.findViewById(R.id.loginpassword_et)).setText("wrong");
		// The password field hides what is typed.
		assertTrue(((EditText) root.findViewById(R.id.loginpassword_et)).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("返回", ((Button) root.findViewById(R.id.login_back)).getText().toString());
		root.findViewById(R.id.login_bt).performClick();
		// A wrong password ends in the failure toast and leaves the preview entry hidden.
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, root.findViewById(R.id.login_PreView).getVisibility());

		((EditText) root.findViewById(R.id.loginpassword_et)).setText("123456");
		root.findViewById(R.id.login_bt).performClick();
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, root.findViewById(R.id.login_PreView).getVisibility());
		// After login the customer address comes from the local server, so it begins with base.
		assertTrue(Global.WENDAO_CUSTOMER_SUC.startsWith(base));
		root.findViewById(R.id.login_PreView).performClick();
		PreviewActivity preview = next(main);
		ContentDisplyer edition = views(preview.getWindow().getDecorView(), ContentDisplyer.class).get(0);
		// The preview is ready once the version label reads the volume's name.
		waitFor(() -> "2015-03-03".equals(edition.getVersion().getText().toString())); // the preview volume's name
	}

	@Test
	public void startUploadsHardwareAndVariableInfo() throws Exception {
		startApp();
		// Waits for the variable upload, then checks that the hardware upload and the version were
		// also received.
		waitFor(() -> received("upload").contains("\"type\":\"variable\""));
		String uploads = received("upload");
		assertTrue(uploads.contains("\"type\":\"hardware\""));
		assertTrue(uploads.contains("\"version\":\"1.0\""));
	}

	@Test
	public void passHolderUnlocksTheDzzqbPaper() throws Exception {
		WelcomeActivity main = startApp();
		View root = main.getWindow().getDecorView();
		// The shelf is ready once a CoverFlow exists and has an adapter.
		waitFor(() -> !views(root, CoverFlow.class).isEmpty() && views(root, CoverFlow.class).get(0).getAdapter() != null);
		CoverFlow shelf = views(root, CoverFlow.class).get(0);
		int pos = 0;
		// Scans the adapter by name, so the paper's place on the shelf does not matter.
		while (!"大众证券报".equals(((Paper) shelf.getAdapter().getItem(pos)).getName())) {
			pos++;
		}
		// A fresh item view from the adapter serves as the clicked view, and pos is passed as both
		// position and id.
		shelf.performItemClick(shelf.getAdapter().getView(pos, null, shelf), pos, pos); // open the paper
		// The reader is ready when its seek bar has a maximum above 0.
		waitFor(() -> !views(root, ContentDisplyer.class).isEmpty() && views(root, ContentDisplyer.class).get(0).getSeekBar().getMax() > 0);
		ContentDisplyer reader = views(root, ContentDisplyer.class).get(0);

		reader.nextPage(); // plate 2 needs the pass
		// shown waits for the dialog that has a username field. The page stays at 0 while that
		// dialog is open.
		AlertDialog login = shown(d -> d.findViewById(R.id.username_edit) != null); // the pass login
		assertEquals(0, reader.getSeekBar().getProgress());
		((EditText) login.findViewById(R.id.username_edit)).setText("demo_user");
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "认证成功，请继续您的阅读！".equals(ShadowToast.getTextOfLatestToast()));
		// The server must have received the lock request with the user id entered.
		assertTrue(received("dzzqb-lock").contains("\"userid\":\"demo_user\""));

		// With the pass accepted, the same move now reaches the second plate, which is progress 1.
		reader.nextPage();
		assertEquals(1, reader.getSeekBar().getProgress());
	}

	/** Opens the "more" tab (bottom tag 4) and taps a row of its list. */
	static void moreRow(WelcomeActivity main, int row) {
		// Bottom tabs are found by tag, and "4" is the more tab.
		main.getWindow().getDecorView().findViewWithTag("4").performClick();
		// Idling lets the tab switch build its list before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.more_lv);
		assertNotNull(list);
		// The row view comes from the adapter, so a row that is off screen can still be tapped.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Runs the click's main-thread work before the caller checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the stand-in server received of a kind, as JSON. */
	static String received(String kind) {
		// Asks the server's received endpoint about one kind. Any failure becomes an
		// AssertionError, so the test fails at once.
		try (InputStream in = new URL(base + "/stub/received?kind=" + kind).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
