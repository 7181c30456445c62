/*
 * Starts the app, waits for the CoverFlow shelf and its adapter, and checks that the adapter holds
 * three papers. It then taps the "晚报" category and waits until the adapter holds one entry and
 * "上党晚报" shows.
 */
package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Papers tab shows the server's papers; a category keeps only its papers. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	@BeforeClass
	public static void server() throws Exception {
		// This runs once for the class, before the test starts the app.
		StubServer.start();
	}

	@Test
	public void shelfShowsPapersAndFiltersByCategory() {
		WelcomeActivity main = startApp();
		android.view.View root = main.getWindow().getDecorView();
		// The shelf and its adapter appear later than the activity, so both are polled; calling
		// getAdapter() on an unready view could give null.
		waitFor(() -> !views(root, CoverFlow.class).isEmpty() && views(root, CoverFlow.class).get(0).getAdapter() != null);
		CoverFlow shelf = views(root, CoverFlow.class).get(0);
		Assert.assertEquals(3, shelf.getAdapter().getCount());
		waitFor(() -> text(root, "晚报") != null);
		text(root, "晚报").performClick();
		// The filter applies after the click, so the count is polled instead of asserted at once.
		waitFor(() -> shelf.getAdapter().getCount() == 1);
		Assert.assertNotNull(text(root, "上党晚报"));
	}
}
