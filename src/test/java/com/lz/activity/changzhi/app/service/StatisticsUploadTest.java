/*
 * Sets the clock to 8:30 and starts the app, then waits for the hardware and variable uploads. It
 * switches push off, which records action 1012, and saves six clicks over three action ids. After
 * checking that repeats merge, it fires the 8 o'clock alarm and expects statistics.xml to carry
 * 1012 and notification state 0. It then expects action_send_time to be set and the action table
 * to be empty. The push switch must come before the alarm, or the upload could not hold 1012.
 */
package com.lz.activity.changzhi.app.service;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.factory.MenuFactory;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.core.db.bean.Action;

import java.io.InputStream;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device's hardware and variable info go to the server at boot, the recorded actions at 8 o'clock. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
		// The zone is set before the app starts, so every Calendar the app builds reads hour 8.
		SystemPushTest.clockAt(8);
	}

	@Test
	public void bootSendsDeviceInfoAndTheEightOClockAlarmSendsTheActions() throws Exception {
		WelcomeActivity main = startApp();
		// uploads() returns the server's whole upload log, so each contains check matches anywhere
		// in it, in either order.
		waitFor(() -> uploads().contains("\"type\":\"hardware\"") && uploads().contains("\"type\":\"variable\""));

		LinearLayout setting = new LinearLayout(main); // switching push off records action 1012
		// Menu index 4 fills the setting layout that holds the noticeOn_set button.
		MenuFactory.getInstance().menuAction(main, setting, new LinearLayout(main), 4);
		setting.findViewById(R.id.noticeOn_set).performClick();
		for (String id : new String[] { "1003", "1003", "1004", "1004", "1005", "1005" }) { // a plate, an article, a region, twice each
			Action click = new Action();
			click.setActionId(id);
			click.setProductId("1");
			click.setVolumeId("2");
			click.setPlateId("3");
			click.setArticleId("4");
			click.setRegionId("5");
			ActionHandler.getInstance().save(click);
		}
		// Actions outside 1003–1005, such as 1012, are skipped: this loop doesn't set their
		// counts.
		for (Action action : ActionHandler.getInstance().findAllAction()) {
			if (action.getActionId().matches("100[345]"))
				assertEquals(action.getActionId(), "2", action.getOperationTimes()); // counted in one row
		}
		// The alarm is found by its trigger hour in the shifted zone, and the service it starts
		// runs at once.
		SystemPushTest.fireAlarm(8);
		waitFor(() -> uploads().contains("statistics.xml"));
		assertTrue(uploads(), uploads().contains("<id>1012</id>") && uploads().contains("<notificationState>0</notificationState>"));
		// The send time is written once the upload is done, so this wait comes before the check
		// that the table is empty.
		waitFor(() -> main.getSharedPreferences("system", Context.MODE_PRIVATE).getString("action_send_time", null) != null);
		assertTrue(ActionHandler.getInstance().findAllAction().isEmpty()); // sent, so cleared
	}

	/**
	 * A fresh request is made on each call, so polling lambdas see new data. Any failure is
	 * rethrown unchecked, since the lambdas can't throw checked exceptions.
	 */
	private static String uploads() {
		try (InputStream in = new URL(System.getProperty("changzhi.server") + "/stub/received?kind=upload").openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
