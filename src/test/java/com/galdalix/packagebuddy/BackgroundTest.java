package com.galdalix.packagebuddy;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PackageDB;
import com.galdalix.packagebuddypro.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the alarm, the receiver, UpdateService and its notifications; the re-arm at boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest
{
	private static final String UPS = "1Z4W8E790351223403", FEDEX = "798654321012", USPS = "9400111899223100042178";
	
	private final Application m_app = RuntimeEnvironment.getApplication();
	
	@Test
	public void updateIntervalArmsAlarmThatUpdatesInBackground()
	{
		Main main = TestSupport.startMain();
		addPackages();
		
		// Settings, Updating tab: pick "15 minutes", then leave Settings
		Settings.setCurrentTab(3);
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		ListView list = (ListView)((ViewGroup)settings.get().getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.settingsViewPager + ":3").getView()).getChildAt(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getListView().performItemClick(null, 1, 1);
		// the host's part: the choice posts its dismiss to a window Robolectric never lays out
		choice.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		settings.pause().stop().destroy();
		Settings.setCurrentTab(0);
		
		ShadowAlarmManager alarms = shadowOf((AlarmManager)m_app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());
		
		// the user leaves the app; the alarm fires
		leave(main);
		alarms.fireAlarm(alarm);
		runStartedService();
		
		assertEquals(PackageData.TRANSIT_ID, stored(UPS).getStatusCode());
		assertTrue(stored(UPS).getStatus().startsWith("Departure Scan"));
		assertEquals(PackageData.DELIVERED_ID, stored(FEDEX).getStatusCode());
		assertTrue(stored(USPS).getStatus().startsWith("Out for Delivery"));
		
		// one unified notification naming the three packages, with its sound
		ShadowNotificationManager notes = notifications();
		assertEquals(1, notes.size());
		Notification note = notes.getNotification(777);
		String text = note.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text.contains(UPS) && text.contains(FEDEX) && text.contains(USPS));
		assertNotNull(note.sound);
	}
	
	@Test
	public void onDeliverySettingNotifiesDeliveredOnly()
	{
		// 1: on delivery only (issue 9)
		assertEquals("[" + FEDEX + "]", backgroundUpdate("1", false));
	}
	
	@Test
	public void outForDeliveryAndDeliveredSettingNotifiesBoth()
	{
		// 3: out for delivery and delivered (issue 9)
		assertEquals("[" + FEDEX + ", " + USPS + "]", backgroundUpdate("3", false));
	}
	
	@Test
	public void quietTimeKeepsNotificationSilent()
	{
		assertEquals("[" + UPS + ", " + FEDEX + ", " + USPS + "]", backgroundUpdate("0", true));
		for (Notification note : notifications().getAllNotifications())
		{
			assertNull(note.sound);
			assertNull(note.vibrate);
		}
	}
	
	@Test
	public void soundOnlyStyleOutsideQuietHoursSoundsWithoutVibrating()
	{
		// six quiet hours that do not cross midnight and leave out the hour now
		int start = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 14 : 2;
		// alert style 2: sound only
		assertEquals("[" + UPS + ", " + FEDEX + ", " + USPS + "]", backgroundUpdate("0", true, start, start + 6, "2"));
		for (Notification note : notifications().getAllNotifications())
		{
			assertNotNull(note.sound);
			assertNull(note.vibrate);
		}
	}
	
	@Test
	public void serviceLeavesPackagesWhileAppHasFocus()
	{
		TestSupport.startMain();
		addPackages();
		PreferenceManager.getDefaultSharedPreferences(m_app).edit().putString(Variables.UPDATE_INTERVAL_PREF, "60").commit();
		
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		TestSupport.settle();
		assertEquals("Label created", stored(FEDEX).getStatus());
		assertEquals(0, notifications().size());
	}
	
	@Test
	public void bootReArmsAlarmWhenAnIntervalIsSet()
	{
		TestSupport.reset();
		ShadowAlarmManager alarms = shadowOf((AlarmManager)m_app.getSystemService(Context.ALARM_SERVICE));
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		
		m_app.sendBroadcast(boot);
		TestSupport.settle();
		assertNull(alarms.peekNextScheduledAlarm());
		
		PreferenceManager.getDefaultSharedPreferences(m_app).edit().putString(Variables.UPDATE_INTERVAL_PREF, "60").commit();
		m_app.sendBroadcast(boot);
		TestSupport.settle();
		assertEquals(60 * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
	}
	
	@Test
	public void alarmInAProcessMainNeverStartedUpdatesNotifiesAndSyncs()
	{
		Main main = TestSupport.startMain();
		SyncTest.logIn(main, "bg" + System.nanoTime() + "@mail.example", true);
		// saved after the login's sync: pending until the next one pushes them
		addPackages();
		PreferenceManager.getDefaultSharedPreferences(m_app).edit().putString(Variables.UPDATE_INTERVAL_PREF, "60")
			.putString(Variables.SYNC_INTERVAL_PREF, "60").commit();
		leave(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		
		// a new process after a boot: no carriers, no purchases read, Main never created
		TestSupport.reset();
		Variables.MAP_CARRIERS.clear();
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestSupport.settle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager)m_app.getSystemService(Context.ALARM_SERVICE));
		// the repeating one, not the widget's
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (alarm.getIntervalMs() > 0)
				alarms.fireAlarm(alarm);
		runStartedService();
		
		assertEquals(PackageData.DELIVERED_ID, stored(FEDEX).getStatusCode());
		assertTrue(stored(UPS).getStatus().startsWith("Departure Scan"));
		assertEquals(1, notifications().size());
		assertNotEquals(-1L, stored(USPS).getTimestamp());
	}
	
	/**
	 * Runs UpdateService with the app in the background, per-package notifications and the given status setting.
	 * @return the packages notified, by number
	 */
	private String backgroundUpdate(String statusPref, boolean quiet)
	{
		// quiet from 0 to 23 o'clock: every hour is quiet
		return backgroundUpdate(statusPref, quiet, 0, 23, "0");
	}
	
	/** The same, with the quiet hours and the alert style given. */
	private String backgroundUpdate(String statusPref, boolean quiet, int quietStart, int quietEnd, String style)
	{
		Main main = TestSupport.startMain();
		addPackages();
		PreferenceManager.getDefaultSharedPreferences(m_app).edit().putString(Variables.UPDATE_INTERVAL_PREF, "60")
			.putString(Variables.STATUS_PREF, statusPref).putString(Variables.NOTIFY_PREF, "1").putString(Variables.NOTIFY_STYLE_PREF, style)
			.putBoolean(Variables.QUIET_PREF, quiet).putString(Variables.QUIET_START_PREF, "" + quietStart).putString(Variables.QUIET_END_PREF, "" + quietEnd).commit();
		leave(main);
		
		// what the alarm sends
		m_app.sendBroadcast(new Intent(m_app, PBBroadcastReceiver.class).putExtra(Variables.PKG_NAME + ".alert", true));
		runStartedService();
		
		java.util.List<String> numbers = new java.util.ArrayList<String>();
		for (Notification note : notifications().getAllNotifications())
			numbers.add(note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		java.util.Collections.sort(numbers);
		return numbers.toString();
	}
	
	/** The user leaves the app: Main pauses and stops. */
	private static void leave(Main main)
	{
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
	}
	
	/** The three shipments as PackageAdd saves them, each with an older status than its carrier now reports. */
	private static void addPackages()
	{
		TestSupport.store(UPS, "ups");
		TestSupport.store(FEDEX, "fedex");
		TestSupport.store(USPS, "usps");
	}
	
	/** The host's part: Robolectric records a started service and the test runs it. */
	private void runStartedService()
	{
		TestSupport.settle();
		Intent started = shadowOf(m_app).getNextStartedService();
		assertNotNull(started);
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
		TestSupport.settle();
	}
	
	private static PackageData stored(String number)
	{
		Cursor c = Variables.PKG_DB.getAllPackages(PackageDB.FILTEROUT_NONE, null);
		try
		{
			while (c.moveToNext())
				if (new PackageData(c).getRealTracknum().equals(number))
					return new PackageData(c);
			return null;
		}
		finally
		{
			c.close();
		}
	}
	
	private ShadowNotificationManager notifications()
	{
		return shadowOf((NotificationManager)m_app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
