package com.lz.activity.changzhi.app.entry;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.startApp;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.changzhi.core.FileDirProvider;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J22 enterprise login, J23 clear cache, J24 app update (rows of the "more" tab) and B4 device info upload. */
@RunWith(RobolectricTestRunner.class)
public class FunctionJobsTest {

	static String base;

	@BeforeClass
	public static void server() throws Exception {
		base = StubServer.start();
	}

	@Test
	public void clearCacheEmptiesTheCacheFolders() throws Exception {
		WelcomeActivity main = startApp();
		File cached = new File(FileDirProvider.PAPER_LOGO_CACHE, "old.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		moreRow(main, 6); // 清理缓存
		waitFor(() -> "缓存清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertTrue(new File(FileDirProvider.PAPER_LOGO_CACHE).isDirectory());
	}

	@Test
	public void checkUpdateOffersTheNewVersionAndDownloadsIt() throws Exception {
		WelcomeActivity main = startApp();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		moreRow(main, 7); // 检查更新
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用程序更新提示", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增新闻快讯栏目"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即更新

		Intent update = shadowOf(main).getNextStartedService();
		while (update != null && update.getIntExtra("reqCode", 0) != 8) {
			update = shadowOf(main).getNextStartedService(); // the app's own start of the service comes first
		}
		assertNotNull(update);
		DefaultApplicationServiceImpl service = Robolectric.buildService(DefaultApplicationServiceImpl.class, update).create()
				.startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void enterpriseLoginShowsPreview() throws Exception {
		WelcomeActivity main = startApp();
		moreRow(main, 5); // 企业登录
		View root = main.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.loginUser_et)).setText("editor");
		((EditText) root.findViewById(R.id.loginpassword_et)).setText("wrong");
		root.findViewById(R.id.login_bt).performClick();
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, root.findViewById(R.id.login_PreView).getVisibility());

		((EditText) root.findViewById(R.id.loginpassword_et)).setText("123456");
		root.findViewById(R.id.login_bt).performClick();
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, root.findViewById(R.id.login_PreView).getVisibility());
		assertTrue(Global.WENDAO_CUSTOMER_SUC.startsWith(base));
		root.findViewById(R.id.login_PreView).performClick();
		assertEquals(PreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startUploadsHardwareAndVariableInfo() throws Exception {
		startApp();
		waitFor(() -> received("upload").contains("\"type\":\"variable\""));
		String uploads = received("upload");
		assertTrue(uploads.contains("\"type\":\"hardware\""));
		assertTrue(uploads.contains("\"version\":\"1.0\""));
	}

	/** Opens the "more" tab (bottom tag 4) and taps a row of its list. */
	static void moreRow(WelcomeActivity main, int row) {
		main.getWindow().getDecorView().findViewWithTag("4").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.more_lv);
		assertNotNull(list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the stand-in server received of a kind, as JSON. */
	static String received(String kind) {
		try (InputStream in = new URL(base + "/stub/received?kind=" + kind).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
