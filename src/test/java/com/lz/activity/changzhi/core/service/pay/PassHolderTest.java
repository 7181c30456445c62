package com.lz.activity.changzhi.core.service.pay;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static com.lz.activity.changzhi.core.service.pay.PayTesting.*;

import android.app.AlertDialog;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page 2 of 大众证券报 asks for a pass: a pass locked on another device is refused, a free pass with a grade reads. */
@RunWith(RobolectricTestRunner.class)
public class PassHolderTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void lockedPassIsRefusedGradedPassReads() throws Exception {
		ContentDisplyer reader = openPaper(startApp(), 2); // 大众证券报
		nextPage(reader);
		// The login dialog belongs to a worker thread, so fill() types on that thread.
		AlertDialog login = dialog("大众证券报通行证登录");
		fill(login, AlertDialog.BUTTON_POSITIVE, R.id.username_edit, "locked_user", R.id.password_edit, "123456");
		toast("该通行证正在其它设备上使用，请稍后再试！");

		nextPage(reader);
		// Still on the first page, because the pass was refused.
		Assert.assertTrue(page(reader).endsWith("/31/C01.htm"));
		// The refused dialog is excluded, so only the new login with the same title matches.
		fill(dialog("大众证券报通行证登录", login), AlertDialog.BUTTON_POSITIVE, R.id.username_edit, "demo_user", R.id.password_edit, "123456");
		toast("认证成功，请继续您的阅读！");
		Assert.assertTrue(received("dzzqb-lock").contains("demo_user")); // the pass is locked to this device while it reads

		nextPage(reader);
		waitFor(() -> page(reader).endsWith("/32/C02.htm"));
	}
}
