package com.lz.activity.changzhi.app.service;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.DisplayActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.factory.MenuFactory;
import com.lz.activity.changzhi.app.entry.handler.PushMessageHandler;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The daily alarm at a push hour fetches the server's push notices and shows them, unless push is off. */
@RunWith(RobolectricTestRunner.class)
public class SystemPushTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
		// The device clock shows 12:30, so the alarm set for 12 is the one that does the push.
		clockAt(12);
	}

	@Test
	public void noticeAtAPushHourOpensItsPlateAndNoneWhenPushIsOff() throws Exception {
		WelcomeActivity main = startApp();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		fireAlarm(12);
		// One notice is expected per message the server returns.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 3); // the server's three messages
		Notification notice = shadowOf(nm).getNotification(5);
		assertEquals("今日长治日报已更新", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// send() starts the notice's activity on the application, so its intent is read from
		// there.
		notice.contentIntent.send(); // tap it
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), tapped.getComponent().getClassName());
		DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, tapped).setup().get();
		ContentDisplyer reader = views(display.getWindow().getDecorView(), ContentDisplyer.class).get(0);
		waitFor(() -> page(reader) != null && page(reader).endsWith("/11/A01.htm")); // paper 1, volume 1002, plate 11

		// push off (the setting's "on" button switches it off), notices cleared, the alarm again: nothing shows
		LinearLayout setting = new LinearLayout(main);
		MenuFactory.getInstance().menuAction(main, setting, new LinearLayout(main), 4);
		setting.findViewById(R.id.noticeOn_set).performClick();
		// Clears the first round's notices, so any notice after the second alarm would be new.
		nm.cancelAll();
		fireAlarm(12);
		// An empty table shows that the second run has finished before the notifications are
		// checked.
		waitFor(() -> PushMessageHandler.getInstance().queryAll() == null); // the service has read and dropped them
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** Sets the device's time zone so that its clock shows hour:30 now (the service reads Calendar.getInstance()). */
	public static void clockAt(int hour) {
		// Minutes since UTC midnight, 0 to 1439.
		long utc = System.currentTimeMillis() / 60000 % 1440;
		// The offset that makes the local time hour:30, kept in 0..1439 even when the difference
		// is negative. At 10:00 UTC (600) and hour 12 it is 720 + 30 - 600 = 150, GMT+02:30. The
		// :30 leaves half an hour of slack either way.
		long offset = ((hour * 60 + 30 - utc) % 1440 + 1440) % 1440;
		// Offsets over 12 h are taken the other way round: 900 becomes -540, GMT-09:00.
		offset = offset > 720 ? offset - 1440 : offset;
		// Custom GMT±hh:mm ids accept any whole-minute offset; the sign goes only into the prefix.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** Fires the app's daily alarm set for this hour and runs the service its receiver starts, as the system does. */
	public static void fireAlarm(int hour) {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Waits until the app has scheduled at least one alarm.
		waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
		Calendar at = Calendar.getInstance();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Read in the default zone that clockAt set, so the hour is the device's local hour.
			at.setTimeInMillis(alarm.getTriggerAtMs());
			if (at.get(Calendar.HOUR_OF_DAY) == hour) {
				shadowOf(alarms).fireAlarm(alarm);
			}
		}
		// The fired alarm's broadcast is run on the main looper, and its receiver asks for the
		// service.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Robolectric only records started services, so the push service is built and run here;
		// other services are skipped.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (SystemPushIntentService.class.getName().equals(started.getComponent().getClassName())) {
				// No flags and start id 1, as for a first start.
				Robolectric.buildService(SystemPushIntentService.class, started).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("the alarm started no SystemPushIntentService");
	}
}
