/*
 * Opens paper 0 in the reader and calls the reader's clickGetHotId bridge with region id "999". It
 * then waits until the latest toast carries the app's message.
 */
package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A hot region id the server doesn't know: the app's own toast, nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class UnknownRegionTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void unknownRegionToasts() throws Exception {
		ContentDisplyer reader = openPaper(startApp(), 0);
		// The id is passed as a string, as the bridge helper takes it.
		bridge(reader, "clickGetHotId", "999");
		// Only the latest toast is compared, so a later toast would hide this one; waitFor keeps
		// polling until the texts match.
		waitFor(() -> "当前无法查看该热区！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
