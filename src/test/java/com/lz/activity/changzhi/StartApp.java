/*
 * Drives a full app start under Robolectric as a single test, run from the command line. The class
 * setup starts StubServer so the app talks to a local server. The test builds BootActivity and
 * clicks the positive button of two dialogs in turn. It then polls in real time for the activity
 * BootActivity starts and builds that activity from the same Intent. Finally it prints each
 * visible text and writes a PNG of the window. idle lets background threads post their results to
 * the main looper.
 */
package com.lz.activity.changzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.activity.changzhi.app.entry.BootActivity;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs the app from BootActivity with the stand-in server, answers the terms
 * and shortcut dialogs by clicking their buttons, lets BootTask open the main screen, prints the
 * texts shown and saves target/start.png.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@BeforeClass
	public static void server() throws Exception {
		System.out.println("stand-in server: " + StubServer.start());
	}

	@Test
	public void start() throws Exception {
		Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		// Each click waits 300 ms and then takes the latest dialog, so the two calls must come in
		// the order the dialogs appear.
		click(DialogInterface.BUTTON_POSITIVE); // terms: 同意
		click(DialogInterface.BUTTON_POSITIVE); // shortcut: 确定
		Intent next = null;
		// Up to 600 rounds of 100 ms, about a minute, and the loop stops at the first started
		// Intent.
		for (int i = 0; i < 600 && next == null; i++) {
			idle(100);
			next = shadowOf(boot).getNextStartedActivity();
		}
		if (next == null) {
			// When no next activity started, the failure carries the message of the most recently
			// shown dialog.
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			throw new AssertionError("BootTask did not open the main screen; last dialog: " + shadowOf(d).getMessage());
		}
		// Robolectric records activity starts without running them, so the class named in the
		// Intent is built and set up with that Intent.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Five seconds of looper time for the main screen's loaders to fill their views before
		// printing.
		idle(5000);
		View root = main.getWindow().getDecorView();
		System.out.println("---- " + main.getClass().getSimpleName());
		print(root);
		// The bitmap takes the decor view's laid-out size. The NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		// The path is relative to the working directory, so it lands in target/ when mvn runs from
		// the project root.
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screenshot: target/start.png");
	}

	static void click(int which) throws Exception {
		// The wait gives the dialog from the previous step time to be shown before it is fetched.
		idle(300);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf((AlertDialog) d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage()
				+ " -> " + ((AlertDialog) d).getButton(which).getText());
		((AlertDialog) d).getButton(which).performClick();
	}

	/** Runs the main looper for ms of real time, so background tasks can post their results. */
	static void idle(long ms) throws Exception {
		// The deadline is in nanoseconds: ms * 1000000, so 100 ms adds 100000000 ns. Each round
		// runs the queued main-thread work and then sleeps 20 ms so other threads can progress.
		for (long end = System.nanoTime() + ms * 1000000; System.nanoTime() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle after the deadline runs work posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void print(View v) {
		// isShown is false if the view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are left out, and children are walked depth first in order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
