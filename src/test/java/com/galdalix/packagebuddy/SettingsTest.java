/*
 * Robolectric tests of the Settings screen opened from Main's settings item, plus static helpers
 * that SyncTest imports. openSettings builds Settings from the intent Main fires, and tab taps a
 * title in the tab strip and finds that page's PreferenceListFragment by its pager tag. click taps
 * a preference row by key, and alert, choose and ok act on the latest dialog. Tests check what
 * each choice writes to the default shared preferences and what Main or PackageAdd then show.
 * Leaving Settings is done with pause, stop and destroy, and returning to Main with a direct
 * onResume call.
 */
package com.galdalix.packagebuddy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddy.settings.PreferenceListFragment;
import com.galdalix.packagebuddy.structures.CarrierAdapter;
import com.galdalix.packagebuddypro.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11 and the settings half of job 20: the Settings screen as Main's action bar opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/** Taps Main's settings item and starts the Settings it asks for. */
	static ActivityController<Settings> openSettings(Activity from)
	{
		// clickMenuItem only records the intent Main asks for; Settings exists only once it is
		// built from that intent and taken through setup.
		shadowOf(from).clickMenuItem(R.id.menu_settings);
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, shadowOf(from).getNextStartedActivity()).setup();
		TestSupport.settle();
		return settings;
	}

	/** Taps a tab's title; gives its preference list. */
	static PreferenceListFragment tab(Settings settings, int index)
	{
		((ViewGroup)((ViewGroup)settings.findViewById(R.id.swipeytabs)).getChildAt(0)).getChildAt(index).performClick();
		TestSupport.settle();
		// android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages,
		// so this finds the fragment of the tapped tab; the cast assumes the page is a preference
		// list.
		return (PreferenceListFragment)settings.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.settingsViewPager + ":" + index);
	}

	/** Taps the row of a preference in the list. */
	static Preference click(PreferenceListFragment list, String key)
	{
		// The ListView is taken as the first child of the fragment's view, so a change in that
		// layout's order breaks this cast.
		ListView view = (ListView)((ViewGroup)list.getView()).getChildAt(0);
		ListAdapter rows = view.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
		{
			// Rows are matched by key, not by a fixed index, because a row's position depends on
			// the screen's layout.
			if (key.equals(((Preference)rows.getItem(i)).getKey()))
			{
				// performItemClick with a null view is enough to run the preference's click.
				view.performItemClick(null, i, i);
				TestSupport.settle();
				// The Preference is returned so a test can read the title or summary that the
				// click just changed.
				return (Preference)rows.getItem(i);
			}
		}
		// A key with no row fails the test here, instead of the click silently doing nothing.
		throw new AssertionError("no row " + key);
	}

	static AlertDialog alert()
	{
		// The cast throws if the latest dialog is a plain Dialog, such as the carrier list or
		// help.
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	static void choose(int index)
	{
		// Picks list position index in the latest alert, as a single-choice preference shows it.
		alert().getListView().performItemClick(null, index, index);
		TestSupport.settle();
	}

	static void ok()
	{
		// Settles after the tap so the positive button listener's effects can be seen by the next
		// assert.
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** The views of a type under root. */
	static <T extends View> List<T> views(View root, Class<T> type)
	{
		// The walk is depth-first and puts a parent before its children, so indices follow layout
		// order. For example, a row holding a TextView and then a FrameLayout with another
		// TextView gives the outer one at 0 and the nested one at 1. Tests depend on those
		// indices.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++)
			found.addAll(views(((ViewGroup)root).getChildAt(i), type));
		return found;
	}

	@Test
	public void themeChangeRedrawsMainOnReturn()
	{
		Main main = TestSupport.startMain();
		ActivityController<Settings> settings = openSettings(main);
		// Index 3 is the fourth TextView found under the tab strip.
		assertEquals("Updating", views(settings.get().findViewById(R.id.swipeytabs), TextView.class).get(3).getText().toString());
		// back without a change: Main stays
		settings.pause().stop().destroy();
		// Calling onResume by hand stands in for coming back to Main; with no change made, Main
		// does not finish.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertFalse(main.isFinishing());
		
		settings = openSettings(main);
		click(tab(settings.get(), 1), Variables.THEME_PREF);
		// Choosing position 1 in the theme list stores the string "1".
		choose(1);
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString(Variables.THEME_PREF, "0"));
		settings.pause().stop().destroy();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		TestSupport.settle();
		// Main restarts itself in the light theme
		assertTrue(main.isFinishing());
		assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.style.Theme_galdalix_light, Utilities.getTheme(main));
	}

	@Test
	public void carrierFavouritesSaveTheirTicksAndPackageAddFollows()
	{
		Main main = TestSupport.startMain();
		ActivityController<Settings> settings = openSettings(main);
		click(tab(settings.get(), 1), Variables.CARRIER_PREF);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// one box a carrier, without the three blank ones that end the served list
		List<CheckBox> boxes = views(dialog.getWindow().getDecorView(), CheckBox.class);
		assertEquals(Variables.carrierData.length - 3, boxes.size());
		// Ticking entry 4 and then entry 1 writes each carrier's own preference at once, before
		// Done is pressed, as the check on entry 4 shows.
		boxes.get(4).performClick();
		boxes.get(1).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertTrue(prefs.getBoolean(Variables.carrierData[4].getPeference(), false));
		// Done, the button below the boxes
		List<Button> buttons = views(dialog.getWindow().getDecorView(), Button.class);
		// Done is taken as the last Button found, since views() returns them in layout order.
		buttons.get(buttons.size() - 1).performClick();
		assertFalse(dialog.isShowing());
		settings.pause().stop().destroy();
		
		shadowOf(main).clickMenuItem(R.id.menu_add);
		PackageAdd add = Robolectric.buildActivity(PackageAdd.class, shadowOf(main).getNextStartedActivity()).setup().get();
		CarrierAdapter carriers = (CarrierAdapter)((Spinner)add.findViewById(R.id.spinner)).getAdapter();
		// In PackageAdd's spinner the favourites follow the carrier list's order rather than the
		// order they were ticked: entry 1 is at position 2 and entry 4 at position 3, with All
		// after them at 4.
		assertEquals(Variables.carrierData[1].getName(), carriers.getCarrierByPosition(2));
		assertEquals(Variables.carrierData[4].getName(), carriers.getCarrierByPosition(3));
		assertEquals("All", carriers.getCarrierByPosition(4));
	}

	@Test
	public void offeredNewCarriersLeaveNoCarrierOutOfPackageAdd()
	{
		Main main = TestSupport.startMain();
		ActivityController<Settings> settings = openSettings(main);
		PreferenceListFragment visual = tab(settings.get(), 1);
		// The new-carrier preference is clicked before the carrier list is opened.
		click(visual, Variables.NEW_CARRIER_PREF);
		click(visual, Variables.CARRIER_PREF);
		// While the boxes are being built a ProgressDialog is the latest dialog, so settling
		// repeats until another dialog replaces it, for at most ten rounds.
		for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++)
			TestSupport.settle();
		// every carrier is offered; one is taken off
		views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class).get(4).performClick();
		settings.pause().stop().destroy();
		
		shadowOf(main).clickMenuItem(R.id.menu_add);
		PackageAdd add = Robolectric.buildActivity(PackageAdd.class, shadowOf(main).getNextStartedActivity()).setup().get();
		CarrierAdapter carriers = (CarrierAdapter)((Spinner)add.findViewById(R.id.spinner)).getAdapter();
		// three headings and a row a carrier, none for the three blank entries; the one taken off comes last
		assertEquals(3 + Variables.carrierData.length - 3, carriers.getCount());
		assertEquals("All", carriers.getCarrierByPosition(carriers.getCount() - 2));
		assertEquals(Variables.carrierData[4].getName(), carriers.getCarrierByPosition(carriers.getCount() - 1));
	}

	@Test
	public void selectAllEndsWhenTheUserLeavesSettingsAtOnce()
	{
		Main main = TestSupport.startMain();
		ActivityController<Settings> settings = openSettings(main);
		click(tab(settings.get(), 1), Variables.CARRIER_PREF);
		// on a busy machine the boxes take a while to build
		for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++)
			TestSupport.settle();
		// Select all, then back out of Settings before its ticks are shown
		views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(0).performClick();
		// Settings is destroyed right after the tap, so the ticks must already be saved or be
		// saved on the way out.
		settings.pause().stop().destroy();
		TestSupport.settle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// The loop covers the first length − 3 entries, the ones with boxes, and the carrier name
		// is the assertion message so a failure names the carrier left false.
		for (int i = 0; i < Variables.carrierData.length - 3; i++)
			assertTrue(Variables.carrierData[i].getName(), prefs.getBoolean(Variables.carrierData[i].getPeference(), false));
	}

	@Test
	public void settingsEnableAndDisableAsTheirFragmentsSay() throws Exception
	{
		Main main = TestSupport.startMain();
		ActivityController<Settings> settings = openSettings(main);
		PreferenceListFragment save = tab(settings.get(), 2);
		// logged out: no aliases; no backup file choice without automatic backup
		assertFalse(save.findPreference(Variables.MANAGE_ALIAS_PREF).isEnabled());
		assertFalse(save.findPreference(Variables.BACKUP_SAVE_PREF).isEnabled());
		click(save, Variables.BACKUP_TIME_PREF);
		// After a backup time at list position 1 is chosen, the backup file choice becomes
		// enabled.
		choose(1);
		assertTrue(save.findPreference(Variables.BACKUP_SAVE_PREF).isEnabled());
		
		PreferenceListFragment update = tab(settings.get(), 3);
		String[] notify = { Variables.STATUS_PREF, Variables.NOTIFY_PREF, Variables.NOTIFY_STYLE_PREF, Variables.NOTIFY_SOUND_PREF,
				Variables.NOTIFY_VIBRATE_PREF, Variables.QUIET_PREF };
		for (String key : notify)
			assertFalse(key, update.findPreference(key).isEnabled());
		// Interval position 1 enables the whole notification group at once, while quiet start and
		// end still depend on the quiet box.
		click(update, Variables.UPDATE_INTERVAL_PREF);
		choose(1);
		for (String key : notify)
			assertTrue(key, update.findPreference(key).isEnabled());
		assertFalse(update.findPreference(Variables.QUIET_START_PREF).isEnabled());
		// The click ticks the quiet box, which enables the end time.
		click(update, Variables.QUIET_PREF);
		assertTrue(update.findPreference(Variables.QUIET_END_PREF).isEnabled());
		
		// the sound picker answers Settings, which keeps the picked sound
		click(update, Variables.NOTIFY_SOUND_PREF);
		ShadowActivity.IntentForResult picker = shadowOf(settings.get()).getNextStartedActivityForResult();
		// Settings starts the ringtone picker for a result, not the fragment, so the result is
		// delivered to Settings.
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(settings.get()).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		// The picked Uri is stored as its string under the sound key.
		assertEquals(sound.toString(), PreferenceManager.getDefaultSharedPreferences(main).getString(Variables.NOTIFY_SOUND_PREF, ""));
		
		// leaving with a new update interval arms the alarm on it
		settings.pause().stop().destroy();
		// Interval position 1 becomes 15 × 60 × 1000 = 900000 ms on the repeating alarm, which is
		// armed once Settings is destroyed.
		assertEquals(15 * 60 * 1000L, shadowOf((AlarmManager)main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);
	}

	@Test
	public void infoEntriesOpenTheirDialogsAndUpgrade()
	{
		Main main = TestSupport.startMain();
		ActivityController<Settings> settings = openSettings(main);
		PreferenceListFragment info = tab(settings.get(), 0);
		click(info, Variables.HELP_PREF);
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.help_msg), ((TextView)help.findViewById(R.id.txtInfo)).getText().toString());
		// the help dialog's button writes to us
		help.findViewById(R.id.btnAction).performClick();
		// The started activity is a chooser, so the SEND intent is read from its EXTRA_INTENT
		// extra.
		assertEquals(Intent.ACTION_SEND, ((Intent)shadowOf(settings.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		help.dismiss();
		
		click(info, Variables.LEGAL_PREF);
		Dialog legal = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.legal), ((TextView)legal.findViewById(R.id.txtInfo)).getText().toString());
		// The legal dialog's action button only dismisses it.
		legal.findViewById(R.id.btnAction).performClick();
		assertFalse(legal.isShowing());
		
		click(info, Variables.UPGRADE_PREF);
		// Upgrade is started through an explicit component, so the class name can be checked.
		assertEquals(Upgrade.class.getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "large-port")
	public void tabletSettingsListSwitchesTheDetailTabs()
	{
		PurchaseDatabase purchases = new PurchaseDatabase(org.robolectric.RuntimeEnvironment.getApplication());
		// The purchase is written before Main starts, so that start already counts as a tablet.
		purchases.updatePurchase("galdalix.pb.protablet_basic");
		purchases.close();
		Main main = TestSupport.startMain();
		// a large screen in portrait: one pane
		assertTrue(Main.isTablet() && ! Main.isDualPane());
		ActivityController<Settings> settings = openSettings(main);
		// On a tablet, Settings holds a section list tagged "list" next to the detail pager.
		PreferenceListFragment list = (PreferenceListFragment)settings.get().getSupportFragmentManager().findFragmentByTag("list");
		ViewPager detail = (ViewPager)settings.get().findViewById(R.id.settingsViewPager);
		click(list, "updateSettingsPref");
		// Section rows move the pager to the same indices the phone tabs use: update to 3, info to
		// 0.
		assertEquals(3, detail.getCurrentItem());
		click(list, "infoSettingsPref");
		assertEquals(0, detail.getCurrentItem());
		settings.pause().stop().destroy();
	}
}
