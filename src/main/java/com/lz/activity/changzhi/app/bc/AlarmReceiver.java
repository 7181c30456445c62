/*
 * Registers five daily repeating wake-up alarms that all target this receiver, and on each firing
 * hands the work to SystemPushIntentService while a wake lock keeps the device awake. setAlarm
 * must be called once to schedule the alarms; onReceive then runs whenever one of them goes off.
 */
package com.lz.activity.changzhi.app.bc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lz.activity.changzhi.app.service.SystemPushIntentService;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.util.Random;

/**
 * Schedules the daily broadcasts (08, 09, 12, 15, 18, the hours SystemPushIntentService acts on);
 * each firing starts that service under a wake lock.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver
{
	/**
	 * Set by setAlarm; onReceive does not use it.
	 */
	private AlarmManager alarmMgr;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.debug("receive alarm receiver.");
		// startWakefulService takes a wake lock that the started service is expected to release
		// when it finishes, so the device stays awake between the end of the broadcast and the
		// start of the service.
		startWakefulService(context, new Intent(context, SystemPushIntentService.class));
	}

	public void setAlarm(Context context)
	{
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Each PendingIntent uses its own request code (0 to 4). With the same Intent and the same
		// code, getBroadcast would return one shared PendingIntent, and each later alarm would
		// replace the earlier one.
		PendingIntent alarmIntent10 = PendingIntent.getBroadcast(context, 0, intent, 0);
		PendingIntent alarmIntent12 = PendingIntent.getBroadcast(context, 1, intent, 0);
		PendingIntent alarmIntent14 = PendingIntent.getBroadcast(context, 2, intent, 0);
		PendingIntent alarmIntent16 = PendingIntent.getBroadcast(context, 3, intent, 0);
		PendingIntent alarmIntent08 = PendingIntent.getBroadcast(context, 4, intent, 0);

		// One random minute is shared by all five alarms, so minute 17 gives times near 08:17,
		// 09:17, 12:17, 15:17 and 18:17. setInexactRepeating lets the system shift these times.
		Random rand = new Random();
		int minute = rand.nextInt(60);
		Logger.debug("minute : " + minute);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(8, minute), AlarmManager.INTERVAL_DAY, alarmIntent08);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(9, minute), AlarmManager.INTERVAL_DAY, alarmIntent10);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(12, minute), AlarmManager.INTERVAL_DAY, alarmIntent12);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(15, minute), AlarmManager.INTERVAL_DAY, alarmIntent14);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, Helpers.getTimeMillions(18, minute), AlarmManager.INTERVAL_DAY, alarmIntent16);

		// Make sure this receiver is enabled
		ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
}
