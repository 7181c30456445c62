/*
 * Opens paper 1 and turns the page, which brings up the login dialog while the reader stays on
 * B01. It checks that the password fields mask their text, then registers "new_reader" and
 * confirms the server received the name. A login without rights brings up the pay dialog, whose
 * positive button returns to login. A login with rights then lets the next page reach B02.
 */
package com.lz.activity.changzhi.core.service.pay;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static com.lz.activity.changzhi.core.service.pay.PayTesting.*;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page 2 of the paid 上党晚报 asks for a reader: register one, log in without rights (pay window), log in with rights. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLoginTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void registersLogsInAndReadsWhatTheServerGrants() throws Exception {
		ContentDisplyer reader = openPaper(startApp(), 1); // 上党晚报, plate B01 is free
		nextPage(reader);
		AlertDialog login = dialog("登录");
		// The page doesn't advance while the login dialog is open.
		Assert.assertTrue(page(reader).endsWith("/21/B01.htm"));
		hidesWhatIsTyped(login, R.id.password_edit);

		login.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 新用户注册
		AlertDialog register = dialog("注册");
		hidesWhatIsTyped(register, R.id.reg_password_edit, R.id.reg_password_confirm_edit);
		fill(register, AlertDialog.BUTTON_POSITIVE, R.id.reg_username_edit, "new_reader", R.id.reg_password_edit, "abc123",
				R.id.reg_password_confirm_edit, "abc123");
		toast("注册成功，请登录。");
		Assert.assertTrue(received("register").contains("\"name\":\"new_reader\""));

		// Passing the first login dialog excludes it, so the helper waits for a newly shown one;
		// without it, the old dialog would match at once.
		fill(dialog("登录", login), AlertDialog.BUTTON_POSITIVE, R.id.username_edit, "13800000002", R.id.password_edit, "654321");
		AlertDialog pay = dialog("请选择支付"); // no rights on this paper: the pay window
		pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 使用其它帐户
		// The pay dialog's positive button brings up another login dialog, which is filled with a
		// reader who has rights.
		fill(dialog("登录", login), AlertDialog.BUTTON_POSITIVE, R.id.username_edit, "13800000001", R.id.password_edit, "123456");
		toast("认证成功，请继续您的阅读！");

		nextPage(reader);
		waitFor(() -> page(reader).endsWith("/22/B02.htm"));
	}

	/**
	 * With no ids, nothing is checked. An id the dialog lacks gives a null view and fails with a
	 * NullPointerException.
	 */
	private static void hidesWhatIsTyped(AlertDialog dialog, int... passwordFields) {
		for (int id : passwordFields) {
			Assert.assertTrue(((EditText) dialog.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
		}
	}
}
