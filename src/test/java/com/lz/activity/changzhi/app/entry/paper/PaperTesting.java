package com.lz.activity.changzhi.app.entry.paper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.activity.changzhi.app.entry.BootActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;

/** What the reading tests share: starting the app as a user does, waiting for background work, finding views. */
public class PaperTesting {

	/** Runs the main looper until the condition holds (background tasks post their results to it), at most 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The bound is wall-clock time, so a condition that never holds fails the test after 20 s
		// instead of hanging it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs what is already posted to the main looper, which is where background
			// threads deliver their results.
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives worker threads time between idles.
			SystemClock.sleep(20);
		}
	}

	/** Runs the action with System.exit stopped and returns the status it was called with (-1: not called). */
	public static int exitStatus(Runnable action) {
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}

			// Every other check passes, so only System.exit is stopped.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			action.run();
			// An exit on a worker thread throws there, not here, so this waits until checkExit has
			// recorded it.
			waitFor(() -> status[0] != -1);
		} catch (SecurityException e) {
			// System.exit was called and stopped here
		} finally {
			// Removed in finally so later tests run without it even when the action fails.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	/** Starts the app at BootActivity, accepts the terms, declines the shortcut and returns the main screen. */
	public static WelcomeActivity startApp() {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		dialogSaying(boot.getString(com.lz.activity.changzhi.R.string.protocol)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialogSaying(boot.getString(com.lz.activity.changzhi.R.string.isShortCut)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// BootActivity starts the main screen later; peek leaves the intent in place for the get
		// below.
		waitFor(() -> shadowOf(boot).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(WelcomeActivity.class, shadowOf(boot).getNextStartedActivity()).setup().get();
	}

	/**
	 * Waits for a shown dialog that matches, whatever other dialog (the update offer) shows over it, and returns it
	 * (the newest of those that match). Dialogs may be shown from worker threads, so it reads a copy of the list.
	 */
	public static AlertDialog shown(java.util.function.Predicate<AlertDialog> which) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			// A copy, because dialogs shown from worker threads could change the live list while
			// this loop runs.
			for (android.app.Dialog d : new ArrayList<android.app.Dialog>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
				if (d instanceof AlertDialog && d.isShowing() && which.test((AlertDialog) d)) {
					// There is no break, so the last match in show order wins and the newest one
					// is returned.
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for a shown choice (list) dialog and returns it. */
	public static AlertDialog choice() {
		return shown(d -> d.getListView() != null);
	}

	/** Waits for a shown dialog with this message and returns it. */
	public static AlertDialog dialogSaying(String message) {
		// String.valueOf turns a missing message into "null", so a dialog without a message never
		// matches.
		return shown(d -> message.equals(String.valueOf(shadowOf(d).getMessage())));
	}

	/** Taps the cover of the shelf's paper at this position and waits for its first page; returns the reader. */
	public static ContentDisplyer openPaper(WelcomeActivity main, int position) {
		View root = main.getWindow().getDecorView();
		waitFor(() -> !views(root, CoverFlow.class).isEmpty() && views(root, CoverFlow.class).get(0).getAdapter() != null);
		CoverFlow shelf = views(root, CoverFlow.class).get(0);
		// The view comes from the adapter itself. The position is also passed as the item id.
		shelf.performItemClick(shelf.getAdapter().getView(position, null, shelf), position, position);
		waitFor(() -> !views(root, ContentDisplyer.class).isEmpty() && page(views(root, ContentDisplyer.class).get(0)) != null);
		return views(root, ContentDisplyer.class).get(0);
	}

	/** The page the reader's WebView loaded last. */
	public static String page(ContentDisplyer reader) {
		return shadowOf(reader.getWebView()).getLastLoadedUrl();
	}

	/** Does what the page's n-th link calling demo.method(...) does: calls the reader's JS bridge with that link's arguments. */
	public static void tap(ContentDisplyer reader, String method, int n) throws Exception {
		String html = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(java.net.URI.create(page(reader)))), "UTF-8");
		// The lazy group stops at the first "');return", so each link's argument list is captured
		// separately.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("demo\\." + method + "\\('(.*?)'\\);return").matcher(html);
		// find() runs n + 1 times, so n = 0 takes the first link; fewer links fail the test.
		for (int i = 0; i <= n; i++) {
			Assert.assertTrue("no link " + n + " to " + method, link.find());
		}
		// &amp; is undone last, so "&amp;lt;" becomes "&lt;", not "<".
		String args = link.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		// For demo.m('a','b') the group is a','b, which splits into "a" and "b"; each piece is
		// passed as its own argument.
		bridge(reader, method, (Object[]) args.split("','"));
	}

	/** Calls a method of the reader's JS bridge "demo", as the page's script does. */
	public static void bridge(ContentDisplyer reader, String method, Object... args) throws Exception {
		Object demo = shadowOf(reader.getWebView()).getJavascriptInterface("demo");
		for (java.lang.reflect.Method m : demo.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				// Every public method of this name is called, so the arguments must suit each of
				// them.
				m.invoke(demo, args);
			}
		}
	}

	/** Starts (setup) the activity that `from` asked to start last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("nothing started", intent);
		Class<T> target = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(target, intent).setup().get();
	}

	/** The shown views of a class under root, in tree order. */
	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A view that is not VISIBLE hides its whole subtree, even children that are VISIBLE
		// themselves.
		if (root.getVisibility() == View.VISIBLE) {
			if (type.isInstance(root)) {
				found.add((T) root);
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					found.addAll(views(((ViewGroup) root).getChildAt(i), type));
				}
			}
		}
		return found;
	}

	/** The shown text view under root with this text. */
	public static TextView text(View root, String text) {
		for (TextView v : views(root, TextView.class)) {
			if (text.equals(v.getText().toString())) {
				return v;
			}
		}
		return null;
	}
}
