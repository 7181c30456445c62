package com.lz.activity.changzhi.core.service.pay;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static com.lz.activity.changzhi.core.service.pay.PayTesting.*;

import android.app.AlertDialog;
import android.app.Dialog;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.core.pay.alipay.MobileSecurePayer;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A reader without rights pays in the pay window: the Alipay stand-in answers unpaid and page 2 stays closed;
 *  set paid (the test's own setting), it tells the order's notify_url (the stand-in server) of the finished trade, the
 *  server grants the volume, and the next try of page 2 opens it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@After
	public void unpaid() {
		// Resets the payer even if the test fails, so later tests start unpaid.
		MobileSecurePayer.setPaidForTest(false);
	}

	@Test
	public void unpaidKeepsThePageClosedAndPaidOpensIt() throws Exception {
		ContentDisplyer reader = openPaper(startApp(), 1); // 上党晚报
		nextPage(reader);
		// This user has no rights on the paper, so the login leads to the pay window.
		fill(dialog("登录"), AlertDialog.BUTTON_POSITIVE, R.id.username_edit, "13800000002", R.id.password_edit, "654321");
		AlertDialog pay = dialog("请选择支付");
		Assert.assertEquals("2015-03-02 1元", pay.getListView().getAdapter().getItem(0)); // the volume price
		choose(pay, 0); // the stand-in answers: the user left the payment
		// paying() is null until the wait is shown, so it is checked again on each round.
		waitFor(() -> paying() != null && !paying().isShowing()); // the order was handed to the payer, the handler closed its wait
		// showedToast covers every toast in this test, so no remote call failed during the unpaid
		// run.
		Assert.assertFalse(ShadowToast.showedToast("远程调用失败"));

		nextPage(reader);
		toast("请在付费后继续阅读！");
		// The first pay dialog is excluded, so only a newly shown one matches.
		AlertDialog again = dialog("请选择支付", pay);
		Assert.assertTrue(page(reader).endsWith("/21/B01.htm"));
		// The server's empty record: nothing has been reported paid yet.
		Assert.assertEquals("[]", received("paycallback"));

		MobileSecurePayer.setPaidForTest(true);
		choose(again, 0);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()
				&& "付款成功！".equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()))));
		String paid = received("paycallback"); // reached through the order's notify_url
		// The server's record must show a finished trade, the fee of 1 and the order's fields.
		Assert.assertTrue(paid, paid.contains("\"trade_status\":\"TRADE_FINISHED\"") && paid.contains(",2,2002,0,7,volume,")
				&& paid.contains("\"total_fee\":\"1\""));

		nextPage(reader); // the server's answer now grants the volume
		// The first try after paying brings the rights; the second one turns the page.
		toast("请继续您的阅读！");
		nextPage(reader);
		waitFor(() -> page(reader).endsWith("/22/B02.htm"));
	}

	/** The "正在支付" wait shown after the order went to the payer. */
	private static Dialog paying() {
		for (Dialog d : new java.util.ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
			// ProgressDialog extends AlertDialog, so the shadow cast holds.
			if (d instanceof android.app.ProgressDialog && "正在支付".equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()))) {
				return d;
			}
		}
		return null;
	}
}
