/*
 * Drives BootActivity under Robolectric against StubServer, which is started once for the class.
 * The first test accepts the terms, then polls until BootTask starts WelcomeActivity. It checks
 * the splash, the chosen network and the reader status, then builds the main screen from that
 * intent and counts its tabs. A second start inside the same test must skip the terms. The other
 * test recreates the activity while the terms show, refuses them and expects an exit with status 0
 * and no activity started. Both tests use the click and nextStart helpers, which idle the main
 * looper around each step.
 */
package com.lz.activity.changzhi.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.exitStatus;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.widget.MenusBottom;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ReadFactory;
import com.lz.activity.changzhi.component.connection.ReadStatus;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start: terms, shortcut, BootTask with the server's splash, the main screen with its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before either test, so BootTask has a server to fetch the splash from in every
		// case.
		StubServer.start();
	}

	@Test
	public void acceptingTheTermsOpensTheMainScreenAndTheNextStartSkipsThem() throws Exception {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		// The terms dialog's positive button must carry the accept label; the dialog that follows
		// is then dismissed with its cancel button, and a different dialog order fails on the
		// label check in click.
		click(R.string.accept, DialogInterface.BUTTON_POSITIVE);
		click(R.string.cancel, DialogInterface.BUTTON_NEGATIVE);
		// BootTask runs off the main thread, so the started intent is polled for rather than read
		// at once.
		Intent next = nextStart(boot);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(((ImageView) boot.findViewById(R.id.boot_iv)).getDrawable() instanceof BitmapDrawable); // the server's splash
		assertEquals(System.getProperty("changzhi.server"), AppNet.getLinkedNet()); // pinged and chosen
		assertEquals(ReadStatus.online, ReadFactory.getInstance().getStatus());
		WelcomeActivity main = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		MenusBottom tabs = (MenusBottom) ((LinearLayout) main.findViewById(R.id.scrolllayoutContainer)).getChildAt(0);
		assertEquals(5, tabs.getChildCount());

		BootActivity second = Robolectric.buildActivity(BootActivity.class).setup().get();
		assertEquals(WelcomeActivity.class.getName(), nextStart(second).getComponent().getClassName());
		String terms = main.getString(R.string.protocol);
		// getShownDialogs spans both starts in this test, so a count of exactly one dialog with
		// the protocol text means only the first start showed it.
		assertEquals(1, ShadowDialog.getShownDialogs().stream() // no terms dialog this time
				.filter(d -> d instanceof AlertDialog && terms.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
	}

	@Test
	public void refusingTheTermsExits() throws Exception {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().recreate().get(); // the screen turned while the terms show
		// The refusal must end the app with status 0, as exitStatus reports it.
		assertEquals(0, exitStatus(() -> click(R.string.exit, DialogInterface.BUTTON_NEGATIVE)));
		// Refusing must never go on to start the main screen.
		assertNull(shadowOf(boot).getNextStartedActivity());
	}

	/** Clicks a button of the dialog on screen, checking its label. */
	private static AlertDialog click(int label, int which) {
		// Idling first lets a dialog that was only posted reach the screen before getLatestDialog
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(dialog.getContext().getString(label), dialog.getButton(which).getText().toString());
		dialog.getButton(which).performClick();
		// Runs the click's handlers, such as showing the next dialog, before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Lets BootTask run (the main looper too) until an activity is started. */
	private static Intent nextStart(BootActivity boot) throws Exception {
		// 600 rounds of 50 ms give BootTask about 30 seconds before the test fails.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(boot).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// idle only runs main-looper work, so the sleep gives BootTask's own thread time to
			// reach its start call.
			Thread.sleep(50);
		}
		throw new AssertionError("nothing started");
	}
}
