/*
 * Drives the member flows through Robolectric against the StubServer. Opening the points screen
 * while logged out sends the member to the log-in screen, and from there the tests sign up, log
 * in, draw a prize and browse prize records. Each test starts from the cleared login state that
 * loggedOut sets. The helpers build on one another: openLogin starts the app and follows the
 * redirect, and logIn fills and submits that form and returns the points screen it opens. Outcomes
 * are checked on screen and also through the server's record of received requests, which get
 * reads.
 */
package com.lz.activity.changzhi.app.entry;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.next;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.startApp;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.text;
import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-member: sign-up, its field checks, log-in with points and grade, the lottery draw, the prize records. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Base URL returned by StubServer.start. get puts it in front of every path, and the lottery
	 * test compares loaded URLs against it.
	 */
	static String base;

	@BeforeClass
	public static void server() throws Exception {
		// The server is started once per class, and the static field lets the static helpers reach
		// it.
		base = StubServer.start();
	}

	/** Nobody logged in, as in a new process (these live in system properties and statics). */
	@Before
	public void loggedOut() {
		// A log-in left behind by an earlier test would keep the points screen open instead of
		// redirecting it, and openLogin's isFinishing assertion would then fail.
		System.clearProperty("wendaoUsername");
		System.clearProperty("wendaoPassword");
		System.clearProperty("userId");
		Global.WENDAO_USER = null;
		MyPointsActivity.loginSuccess = false;
	}

	/**
	 * Reads the whole response body as UTF-8 text. try-with-resources closes the stream even when
	 * reading throws, and any I/O failure propagates and fails the test.
	 */
	static String get(String path) throws Exception {
		try (InputStream in = new URL(base + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The view under id must be a TextView, or the cast throws; the result is its current text.
	 */
	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The points screen, checked to stay open (it sends a member it does not take for logged in to log in). */
	static MyPointsActivity stillOpen(MyPointsActivity points) {
		// Fails the test if the screen finished, which is what happens when the login state was
		// not picked up.
		assertFalse(points.isFinishing());
		return points;
	}

	/**
	 * setText runs the field's text watchers just as typing does, which lets the log-in button's
	 * enabled state follow the fields in signUpAndLogInCheckTheirFields.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The app started (its boot sets up the services), then 我的积分 with nobody logged in leads to the log-in screen. */
	static LoginActivity openLogin() throws Exception {
		// startApp has to run first, because the points screen relies on the services that the
		// app's boot sets up.
		startApp();
		MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		// Finishing at once is the sign that nobody is logged in; next then returns the log-in
		// activity that the points screen started.
		assertTrue(points.isFinishing());
		return next(points);
	}

	/** Logs in on the log-in screen and returns the points screen it opens. */
	static MyPointsActivity logIn(String phone, String password) throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.username, phone);
		type(login, R.id.userpassword, password);
		login.findViewById(R.id.login).performClick();
		// The log-in request completes asynchronously, so the test polls until the log-in screen
		// has recorded a started activity before it follows that activity.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return stillOpen(next(login));
	}

	@Test
	public void signUpWithANewPhoneNumberKeepsTheMemberAndLogsIn() throws Exception {
		// Gives a fresh 11-digit number on each run: nanoTime modulo 100000000 is zero-padded to 8
		// digits, so a remainder of 56789012 gives 13956789012, and 42 gives 13900000042.
		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		LoginActivity login = openLogin();
		login.findViewById(R.id.signin).performClick();
		SignInActivity signIn = next(login);
		type(signIn, R.id.username, phone);
		type(signIn, R.id.userpassword, "secret1");
		type(signIn, R.id.userpasswordconfirm, "secret1");
		signIn.findViewById(R.id.sign).performClick();
		waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		// The server's record of register requests must contain this phone number as the JSON name
		// field.
		assertTrue(get("/stub/received?kind=register").contains("\"name\":\"" + phone + "\""));

		MyPointsActivity points = stillOpen(next(signIn));
		assertEquals(phone, shown(points, R.id.username));
		// A newly registered member shows grade 普通 and 0 points.
		assertEquals("普通", shown(points, R.id.grade));
		assertEquals("0", shown(points, R.id.points));
	}

	@Test
	public void signUpAndLogInCheckTheirFields() throws Exception {
		// Snapshot of the register record. It is compared at the end to prove that neither
		// rejected click sent anything.
		String before = get("/stub/received?kind=register");
		LoginActivity login = openLogin();
		type(login, R.id.username, "13800000001");
		type(login, R.id.userpassword, "123456");
		// With both a phone number and a password filled in, the log-in button is enabled.
		assertTrue(login.findViewById(R.id.login).isEnabled());
		type(login, R.id.username, ""); // no phone number: log-in is off
		assertFalse(login.findViewById(R.id.login).isEnabled());

		login.findViewById(R.id.signin).performClick();
		SignInActivity signIn = next(login);
		type(signIn, R.id.userpassword, "secret1");
		type(signIn, R.id.userpasswordconfirm, "secret1");
		signIn.findViewById(R.id.sign).performClick(); // no phone number: nothing is sent
		type(signIn, R.id.username, "13912345678");
		type(signIn, R.id.userpasswordconfirm, "secret2");
		signIn.findViewById(R.id.sign).performClick(); // passwords differ: its error shows, nothing is sent
		// The password-mismatch error becomes visible.
		assertEquals(View.VISIBLE, signIn.findViewById(R.id.passwordError).getVisibility());
		// No screen was started by either click.
		assertNull(shadowOf(signIn).peekNextStartedActivity());
		assertEquals(before, get("/stub/received?kind=register"));
	}

	@Test
	public void logInShowsPointsAndGrade() throws Exception {
		MyPointsActivity points = logIn("13800000002", "654321");
		assertEquals("13800000002", shown(points, R.id.username));
		assertEquals("普通", shown(points, R.id.grade));
		assertEquals("5", shown(points, R.id.points));
	}

	@Test
	public void drawOnTheLotteryPageShowsTheServersPrize() throws Exception {
		MyPointsActivity points = logIn("13800000001", "123456");
		points.findViewById(R.id.luck_draw).performClick();
		TreasureActivity treasure = next(points);
		WebView page = (WebView) treasure.findViewById(R.id.treasure_webview);
		assertEquals(base + "/zshg/cj/", shadowOf(page).getLastLoadedUrl());
		// The page's HTML must call the getPrize bridge, because the test then invokes that same
		// method directly.
		assertTrue(get("/zshg/cj/").contains("window.demo.getPrize()"));

		// what the page's button calls: a WebView lets JS reach only @JavascriptInterface methods
		Object demo = shadowOf(page).getJavascriptInterface("demo");
		// getMethod finds only public methods, so a non-public getPrize would fail here before the
		// annotation check.
		Method getPrize = demo.getClass().getMethod("getPrize");
		assertTrue(getPrize.isAnnotationPresent(JavascriptInterface.class));
		// Invoking the method stands for the page's button press. The draw completes
		// asynchronously, so the test waits for the detail screen to start.
		getPrize.invoke(demo);
		waitFor(() -> shadowOf(treasure).peekNextStartedActivity() != null);

		String draws = get("/stub/received?kind=draw");
		// lastIndexOf('{') keeps only the last JSON object in the draw record, which is the latest
		// draw. For example, a record ending in {"name":"A"}{"name":"B"} yields B.
		Matcher won = Pattern.compile("\"name\":\"([^\"]+)\"").matcher(draws.substring(draws.lastIndexOf('{')));
		assertTrue(won.find());
		PrizeRecordDetailActivity detail = next(treasure);
		assertEquals(won.group(1), shown(detail, R.id.prize_name));
		assertTrue(shown(detail, R.id.prize_code).startsWith("CZ-6-"));
	}

	@Test
	public void prizeRecordsListTheDrawnPrizeAndOpenItsDetail() throws Exception {
		MyPointsActivity points = logIn("13800000001", "123456");
		// Fetches a prize straight from the draw endpoint so that the records list has a known
		// entry to show.
		String prize = get("/wendao/member/drawLotteryAction.action?memberId=6"); // a draw won earlier
		// Group 1 is the prize name and group 2 its code. Without DOTALL, both tags must sit on
		// one line of the response.
		Matcher m = Pattern.compile("<name>(.*?)</name>.*<cdkey>(.*?)</cdkey>").matcher(prize);
		// The response is passed as the message, so a failed match shows what came back.
		assertTrue(prize, m.find());

		points.findViewById(R.id.prize_record).performClick();
		PrizeRecordActivity records = next(points);
		View root = records.getWindow().getDecorView();
		waitFor(() -> text(root, m.group(2)) != null); // not-yet-exchanged tab
		// The already exchanged record CZ-6-1 is not listed on this tab.
		assertNull(text(root, "CZ-6-1"));
		((View) text(root, m.group(2)).getParent().getParent()).performClick();
		PrizeRecordDetailActivity detail = next(records);
		// The detail screen fills in its fields asynchronously.
		waitFor(() -> m.group(1).equals(shown(detail, R.id.prize_name)));
		assertEquals(m.group(2), shown(detail, R.id.prize_code));

		// Switching to the 已兑换 tab shows CZ-6-1 and drops the new code from view.
		text(root, "已兑换").performClick();
		assertNotNull(text(root, "CZ-6-1"));
		assertNull(text(root, m.group(2)));
	}
}
