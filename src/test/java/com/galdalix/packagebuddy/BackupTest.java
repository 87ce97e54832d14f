package com.galdalix.packagebuddy;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.galdalix.packagebuddy.settings.PreferenceListFragment;
import com.galdalix.packagebuddy.utilities.FileIOManager;
import com.galdalix.packagebuddy.utilities.PackageDB;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PackageToolsUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import static com.galdalix.packagebuddy.SettingsTest.alert;
import static com.galdalix.packagebuddy.SettingsTest.choose;
import static com.galdalix.packagebuddy.SettingsTest.click;
import static com.galdalix.packagebuddy.SettingsTest.ok;
import static com.galdalix.packagebuddy.SettingsTest.openSettings;
import static com.galdalix.packagebuddy.SettingsTest.tab;
import static com.galdalix.packagebuddy.SettingsTest.views;
import static com.galdalix.packagebuddy.SyncTest.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 with issues 9 and 3: backup files saved and loaded from Settings, clear data, automatic backup and the lists after it. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest
{
	/** A file of the folder the app keeps its backups in, on the test's own external storage. */
	static File file(String name)
	{
		return new File(Environment.getExternalStorageDirectory() + "/PackageBuddy/", name);
	}

	/** Each package as number, description and last-update time. */
	static Map<String, String> packages()
	{
		Map<String, String> rows = new TreeMap<String, String>();
		Cursor cursor = Variables.PKG_DB.getAllPackages(null, null);
		while (cursor.moveToNext())
		{
			PackageData data = new PackageData(cursor);
			String key = data.getRealTracknum();
			rows.put(rows.containsKey(key) ? key + "'" : key, data.getDescription() + "@" + data.getDTTM());
		}
		cursor.close();
		return rows;
	}

	/** Loads a backup from Settings' load entry with settings and packages ticked, in an import mode. */
	static void load(PreferenceListFragment save, String file, int mode)
	{
		click(save, Variables.LOAD_DATA_PREF);
		ListAdapter files = alert().getListView().getAdapter();
		for (int i = 0; i < files.getCount(); i++)
			if (files.getItem(i).toString().equals(file))
				choose(i);
		for (CheckBox box : views(alert().getWindow().getDecorView(), CheckBox.class))
			box.performClick();
		views(alert().getWindow().getDecorView(), Spinner.class).get(0).setSelection(mode);
		ok();
	}

	@Test
	public void backupSavedLoadedInThreeModesAndCleared() throws Exception
	{
		Main main = TestSupport.startMain();
		add(main, "798654321012");
		add(main, "3388100450");
		// a refresh gives each package its last-update time
		PackageToolsUI.updatePackages(main);
		Map<String, String> saved = packages();
		assertFalse(saved.toString(), saved.toString().contains("@-1"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		String carrier = Variables.carrierData[2].getPeference();
		prefs.edit().putString(Variables.HOUR_PREF, "1").putBoolean(carrier, true).commit();
		
		ActivityController<Settings> settings = openSettings(main);
		PreferenceListFragment save = tab(settings.get(), 2);
		click(save, Variables.SAVE_DATA_PREF);
		assertEquals("tracking_list", views(alert().getWindow().getDecorView(), EditText.class).get(0).getText().toString());
		ok();
		for (CheckBox box : views(alert().getWindow().getDecorView(), CheckBox.class))
			box.performClick();
		ok();
		assertTrue(file("tracking_list.xml").exists());
		
		// settings changed and a package edited after the save
		prefs.edit().putString(Variables.HOUR_PREF, "0").putBoolean(carrier, false).commit();
		Cursor first = Variables.PKG_DB.getAllPackages(null, null);
		first.moveToFirst();
		PackageData edited = new PackageData(first);
		first.close();
		edited.setDescription("edited");
		Variables.PKG_DB.updatePackage(edited);
		Map<String, String> changed = packages();
		
		// only new, twice: one row a package, the edit kept, the settings back
		load(save, "tracking_list.xml", 0);
		load(save, "tracking_list.xml", 0);
		assertEquals(changed, packages());
		assertEquals("1", prefs.getString(Variables.HOUR_PREF, "0"));
		assertTrue(prefs.getBoolean(carrier, false));
		// a carrier never ticked is still no favourite
		assertFalse(prefs.getBoolean(Variables.carrierData[5].getPeference(), false));
		// replace existing: the saved rows come back
		load(save, "tracking_list.xml", 1);
		assertEquals(saved, packages());
		// add all: every package again
		load(save, "tracking_list.xml", 2);
		assertEquals(4, packages().size());
		
		click(save, Variables.CLEAR_DATA_PREF);
		ok();
		assertEquals(0, packages().size());
		assertEquals(0, Main.packageData.size());
		// an empty file: the parse error is caught, nothing is added and the progress goes
		file("empty.xml").createNewFile();
		load(save, "empty.xml", 2);
		assertEquals(0, packages().size());
		assertFalse(alert().isShowing());
		// loaded into the empty list, each package keeps its last-update time
		load(save, "tracking_list.xml", 0);
		assertEquals(saved, packages());
		settings.pause().stop().destroy();
	}

	@Test
	public void clearDataEndsWhenTheUserLeavesSettingsAtOnce()
	{
		Main main = TestSupport.startMain();
		TestSupport.store("1Z4W8E790351223403", "ups");
		TestSupport.store("798654321012", "fedex");
		ActivityController<Settings> settings = openSettings(main);
		click(tab(settings.get(), 2), Variables.CLEAR_DATA_PREF);
		// another writer holds the database a moment, so the rows are still being deleted when the user leaves
		SQLiteDatabase writer = SQLiteDatabase.openDatabase(main.getDatabasePath("packagebuddy_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		writer.beginTransactionNonExclusive();
		// yes, then back out of Settings
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settings.pause().stop().destroy();
		writer.endTransaction();
		writer.close();
		TestSupport.settle();
		assertEquals(0, packages().size());
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(main).getLong(Variables.LAST_SYNC_TIMESTAMP_PREF, 0));
	}

	@Test
	public void automaticBackupOnItsInterval() throws Exception
	{
		Main main = TestSupport.startMain();
		add(main, "798654321012");
		add(main, "3388100450");
		ActivityController<Settings> settings = openSettings(main);
		click(tab(settings.get(), 2), Variables.BACKUP_TIME_PREF);
		choose(1);
		settings.pause().stop().destroy();
		File backup = file("tracking_list_bkp.xml");
		assertFalse(backup.exists());
		
		// the next start backs up, the one after it is within the day
		TestSupport.reset();
		main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.settle();
		assertTrue(FileIOManager.readFileAsString(backup.getPath()).contains("<TrackingNumber>798654321012</TrackingNumber>"));
		backup.delete();
		// the lists' actions still reach the database: mark delivered and archive the newest, delete the other
		MainListsTest.longPress(main, MainListsTest.ACTIVE, 0, 2);
		TestSupport.settle();
		MainListsTest.longPress(main, MainListsTest.ACTIVE, 0, 3);
		TestSupport.settle();
		MainListsTest.longPress(main, MainListsTest.ACTIVE, 0, 1);
		ok();
		assertEquals(Arrays.asList(), MainListsTest.rows(main, MainListsTest.ACTIVE));
		assertEquals(Arrays.asList("3388100450: Delivered"), MainListsTest.rows(main, MainListsTest.HISTORY));
		assertEquals("[3388100450]", packages().keySet().toString());
		Cursor archived = Variables.PKG_DB.getAllPackages(PackageDB.FILTEROUT_ACTIVE, null);
		assertEquals(1, archived.getCount());
		archived.close();
		main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.settle();
		assertFalse(backup.exists());
		
		// two days on, the alarm's background update backs up again
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		prefs.edit().putLong(Variables.LAST_BACKUP_PREF, System.currentTimeMillis() / 1000 - 2 * 86400).commit();
		Main.m_appHasFocus = false;
		shadowOf((AlarmManager)main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		TestSupport.settle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		TestSupport.settle();
		assertTrue(backup.exists());
	}
}
