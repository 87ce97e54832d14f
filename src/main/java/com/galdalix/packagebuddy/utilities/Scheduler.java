package com.galdalix.packagebuddy.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.UpdateService;
import com.galdalix.packagebuddy.Variables;

/**
 * Arms the background alarm: it reaches the receiver after the shortest interval set and carries
 * the alert extra, for which the receiver starts UpdateService. Main.m_alarmAlive is true while
 * the alarm is armed.
 */
public class Scheduler
{
	/**
	 * A backup setting is a choice of days, and the backup waits out its own days, so an alarm
	 * once a day serves it.
	 */
	private static final int BACKUP_CHECK_MINUTES = 1440;
	
	/**
	 * @param context
	 * @param receiver the BroadcastReceiver the alarm reaches
	 * @param alert true to start UpdateService now
	 * @param schedule true to arm the alarm when it is not armed
	 * @param reset true to drop an armed alarm first, so it is armed anew with the current intervals
	 */
	public static void resetAlarm(Context context, Class<?> receiver, boolean alert, boolean schedule, boolean reset)
	{
		if (alert)
			context.startService(new Intent(context, UpdateService.class));
		
		Intent intent = new Intent(context, receiver);
		intent.putExtra(Variables.PKG_NAME + ".alert", true);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		long minutes = getInterval(context);
		
		if (reset || minutes < 0)
		{
			am.cancel(pi);
			Main.m_alarmAlive = false;
		}
		
		if (schedule && minutes > 0 && ! Main.m_alarmAlive)
		{
			long interval = minutes * 60 * 1000;
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
			Main.m_alarmAlive = true;
		}
	}
	
	/**
	 * @param context
	 * @return the shortest of the update, sync and backup intervals in minutes, or -1 when all are off
	 */
	private static long getInterval(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String[] keys = { Variables.UPDATE_INTERVAL_PREF, Variables.SYNC_INTERVAL_PREF, Variables.BACKUP_TIME_PREF };
		long minutes = -1;
		
		for (int i = 0; i < keys.length; i++)
		{
			// "-1" is off
			long value = Integer.parseInt(prefs.getString(keys[i], "-1"));
			
			if (value > -1 && keys[i].equals(Variables.BACKUP_TIME_PREF))
				value = BACKUP_CHECK_MINUTES;
			
			if (value > 0 && (minutes < 0 || value < minutes))
				minutes = value;
		}
		
		return minutes;
	}
}
