/*
 * Tests accounts, syncing and aliases against a server reached through NetworkManager, by driving
 * the login dialog in Settings, PackageAdd and the alias screen. submit fills and sends the login
 * dialog, logIn wraps a whole Settings visit, add saves a number through PackageAdd, and action
 * taps an action-mode item by its title. The sync test chains app lives: it queues commands
 * offline, restarts Main to send them, then wipes the databases and preferences so a second
 * install downloads the account's packages. Addresses built from System.nanoTime keep one run's
 * accounts apart from another's.
 */
package com.galdalix.packagebuddy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalix.packagebuddy.settings.ManageAliases;
import com.galdalix.packagebuddy.settings.PreferenceListFragment;
import com.galdalix.packagebuddy.utilities.NetworkManager;
import com.galdalix.packagebuddypro.R;
import com.android.internal.view.menu.ActionMenuItemView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galdalix.packagebuddy.SettingsTest.alert;
import static com.galdalix.packagebuddy.SettingsTest.click;
import static com.galdalix.packagebuddy.SettingsTest.ok;
import static com.galdalix.packagebuddy.SettingsTest.openSettings;
import static com.galdalix.packagebuddy.SettingsTest.tab;
import static com.galdalix.packagebuddy.SettingsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12, 13 and 14: the cloud account, syncing with the stub server, and aliases. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	/**
	 * Password used to register and log in the test accounts.
	 */
	private static final String PASS = "secret";

	/** Fills the login dialog and submits it; register first switches it to a new account. */
	static void submit(Dialog dialog, boolean register, String email, String pass, String pass2)
	{
		// The mode is chosen before the fields are filled. pass2 matters only when registering,
		// where a mismatch gives the password error.
		dialog.findViewById(register ? R.id.radRegister : R.id.radLogin).performClick();
		((TextView)dialog.findViewById(R.id.edName)).setText("Ann");
		((TextView)dialog.findViewById(R.id.edEmail)).setText(email);
		((TextView)dialog.findViewById(R.id.edPass)).setText(pass);
		((TextView)dialog.findViewById(R.id.edPass2)).setText(pass2);
		dialog.findViewById(R.id.btnSubmit).performClick();
		// Settling lets the server's answer, shown as a toast, arrive before callers read the
		// latest toast.
		TestSupport.settle();
	}

	/** Logs in from Settings (registering first if asked) and leaves Settings. */
	static void logIn(Main main, String email, boolean register)
	{
		ActivityController<Settings> settings = openSettings(main);
		click(tab(settings.get(), 2), Variables.LOGIN_PREF);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The same dialog serves both steps, since it stays open after a successful register so
		// the login can follow.
		if (register)
			submit(dialog, true, email, PASS, PASS);
		submit(dialog, false, email, PASS, "");
		// Checking the success toast here makes a failed login stop the test at once, not at some
		// later assert.
		assertEquals(main.getString(R.string.msg_login_success), ShadowToast.getTextOfLatestToast());
		settings.pause().stop().destroy();
	}

	/** Types a number in PackageAdd, opened from Main's add item, and saves it. */
	static void add(Main main, String number)
	{
		shadowOf(main).clickMenuItem(R.id.menu_add);
		PackageAdd add = Robolectric.buildActivity(PackageAdd.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((TextView)add.findViewById(R.id.editTracking)).setText(number);
		// The save is tapped straight after typing, and any dialog it raises is left as it is.
		shadowOf(add).clickMenuItem(R.id.menu_save);
		TestSupport.settle();
	}

	/** Taps the item of the action mode's bar with that title. */
	static void action(Activity activity, int title)
	{
		// The action-mode bar uses a framework id, so it is looked up by name in the "android"
		// package.
		View bar = activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier("action_context_bar", "id", "android"));
		// Every item whose title matches is clicked. If none matches nothing happens, and the
		// later asserts fail.
		for (ActionMenuItemView item : views(bar, ActionMenuItemView.class))
			if (item.getItemData().getTitle().toString().equals(activity.getString(title)))
				item.performClick();
		TestSupport.settle();
	}

	@Test
	public void registerLoginAndLogout()
	{
		Main main = TestSupport.startMain();
		ActivityController<Settings> settings = openSettings(main);
		PreferenceListFragment save = tab(settings.get(), 2);
		Preference login = click(save, Variables.LOGIN_PREF);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String email = "reg" + System.nanoTime() + "@mail.example";
		// offline, a submit says so
		ConnectivityManager connectivity = (ConnectivityManager)main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is saved so it can be put back after the offline submit.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		submit(dialog, false, email, PASS, "");
		assertEquals(main.getString(R.string.error_no_conn), ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The second password differs only in case, so the passwords are compared
		// case-sensitively.
		submit(dialog, true, email, PASS, "secreT");
		assertEquals(main.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		submit(dialog, true, email, PASS, PASS);
		assertEquals("Account created for " + email + ". You can log in now.", ShadowToast.getTextOfLatestToast());
		// A wrong password for an existing account gives the unsuccessful-login toast.
		submit(dialog, false, email, "wrong", "");
		assertEquals(main.getString(R.string.msg_login_unsuccess), ShadowToast.getTextOfLatestToast());
		
		submit(dialog, false, email, PASS, "");
		assertEquals(main.getString(R.string.msg_login_success), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// After login the row becomes logout with the email as its summary. Clicking it again logs
		// out with no dialog and undoes both changes.
		assertEquals(main.getString(R.string.title_logout), login.getTitle());
		assertEquals(email, login.getSummary());
		assertTrue(save.findPreference(Variables.SYNC_INTERVAL_PREF).isEnabled());
		
		click(save, Variables.LOGIN_PREF);
		assertEquals(main.getString(R.string.title_login), login.getTitle());
		assertFalse(save.findPreference(Variables.SYNC_INTERVAL_PREF).isEnabled());
		settings.pause().stop().destroy();
	}

	@Test
	public void packageSyncedFromOneFreshAppToAnother() throws Exception
	{
		Main main = TestSupport.startMain();
		String email = "sync" + System.nanoTime() + "@mail.example";
		// added before there is an account: pending until the login's sync pushes it
		add(main, "798654321012");
		// A timestamp of -1 marks a package with no sync yet; the sync run by the login replaces
		// it.
		assertEquals(-1L, Main.packageData.get(0).getTimestamp());
		logIn(main, email, true);
		assertNotEquals(-1L, Main.packageData.get(0).getTimestamp());
		
		// offline, deleting it from the active list and adding another wait in the sync queue
		ConnectivityManager connectivity = (ConnectivityManager)main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The active list is pager page 0, and its inner ListView sits inside the pull-to-refresh
		// wrapper.
		ListView active = ((PullToRefreshListView)main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.listViewPager + ":0").getView().findViewById(R.id.list)).getRefreshableView();
		active.getOnItemLongClickListener().onItemLongClick(active, null, 1, 1);
		// The delete is confirmed through the action mode's item and then the alert, so with the
		// second offline add the queue holds two commands.
		action(main, R.string.menu_delete_pkg);
		ok();
		add(main, "3388100450");
		assertEquals(2, Variables.SYNC_DB.getAllCommands().getCount());
		// back online, the next start sends them and empties the queue
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Reset and a new Main stand in for a later app start with the network back; that start
		// sends the queue and empties it.
		TestSupport.reset();
		main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.settle();
		assertEquals(0, Variables.SYNC_DB.getAllCommands().getCount());
		
		// another device stored one under a carrier name this list lacks
		JSONObject other = new JSONObject().put("table", "packages").put("cmd", 1).put("code", "UPS1Z0000000000000001")
				.put("tracknum", "1Z0000000000000001").put("carrier", "UPS");
		// The command is posted straight to cmd.php, with the account's hash in h and the JSON
		// URL-encoded in l. It uses an upper-case carrier name, unlike the lowercase keys this app
		// writes.
		NetworkManager.getResponse("POST", "https://app.sync-host.example/v2/", "cmd.php", "h="
				+ PreferenceManager.getDefaultSharedPreferences(main).getString(Variables.USER_HASH_PREF, "") + "&l=" + URLEncoder.encode(other.toString()));
		// a second fresh install logs in to the same account and gets the two left
		Variables.PKG_DB.close();
		Variables.SYNC_DB.close();
		main.deleteDatabase("packagebuddy_db");
		main.deleteDatabase("packagebuddy_sync_db");
		PreferenceManager.getDefaultSharedPreferences(main).edit().clear().commit();
		main = TestSupport.startMain();
		assertEquals(0, Main.packageData.size());
		logIn(main, email, false);
		// The deleted package is gone. The other device's package comes at index 0 and the offline
		// add at index 1.
		assertEquals(2, Main.packageData.size());
		assertEquals("3388100450", Main.packageData.get(1).getRealTracknum());
		assertEquals("UPS", Main.packageData.get(0).getCarrier());
	}

	@Test
	public void aliasesListedAddedAndRemoved()
	{
		Main main = TestSupport.startMain();
		logIn(main, "alias" + System.nanoTime() + "@mail.example", true);
		ActivityController<Settings> settings = openSettings(main);
		click(tab(settings.get(), 2), Variables.MANAGE_ALIAS_PREF);
		Intent manage = shadowOf(settings.get()).getNextStartedActivity();
		// ManageAliases is built from the intent Settings started and then settled so its server
		// request has been answered.
		ManageAliases aliases = Robolectric.buildActivity(ManageAliases.class, manage).setup().get();
		TestSupport.settle();
		assertEquals("No Aliases Found.", ((TextView)aliases.findViewById(R.id.tvMsg)).getText().toString());
		
		String name = "ann" + System.nanoTime();
		shadowOf(aliases).clickMenuItem(R.id.menu_add);
		// The add dialog's first EditText takes the alias name.
		views(alert().getWindow().getDecorView(), EditText.class).get(0).setText(name);
		ok();
		assertEquals("Alias " + name + " added.", ShadowToast.getTextOfLatestToast());
		
		// the same screen shows the server's list again
		ListView list = (ListView)aliases.findViewById(R.id.lvAliases);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView inflates row 0, so its text can be read even though the
		// list was never drawn.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView)row.findViewById(R.id.tvAlias)).getText().toString());
		// A long press starts the action mode, and removal reuses the package-delete title. Once
		// the list is empty it hides and the message view shows again.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		action(aliases, R.string.menu_delete_pkg);
		ok();
		assertEquals("Alias " + name + " removed.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, aliases.findViewById(R.id.tvMsg).getVisibility());
		assertEquals("No Aliases Found.", ((TextView)aliases.findViewById(R.id.tvMsg)).getText().toString());
		settings.pause().stop().destroy();
	}
}
