/*
 * Drives Main's list screen and PackageAdd under Robolectric. It covers the first start with its
 * EULA and change log, the six list tabs, and the edit, delete, mark, archive, share and copy
 * actions of a long press. It also covers the sort menu, pull to refresh, auto-archiving at start
 * and a database upgrade. The static helpers are also used by other tests. They tap action-bar
 * items through menu, add packages through PackageAdd with addPackage, and read a tab's rows
 * through page, list and rows. They end with TestSupport.settle or an idle main looper so list
 * changes show before asserting. Tabs are given by the index constants, in the order of the tab
 * titles.
 */
package com.galdalix.packagebuddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddypro.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1, 3, 5, 6 and 19: the start, the list tabs, editing from a long press, pull to refresh, the list
 * actions with the sort order, and the auto-archive at start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest
{
	/**
	 * Positions of the list tabs, in the order the titles show: Active, Receiving, Sending,
	 * History, Received, Sent.
	 */
	static final int ACTIVE = 0, RECEIVING = 1, SENDING = 2, HISTORY = 3, RECEIVED = 4, SENT = 5;
	
	@Test
	public void firstStartShowsEulaAndAcceptLoadsTheListsWithAddAndSettings()
	{
		// reset clears the stored state first, so this Main starts as a first install and shows
		// the EULA.
		TestSupport.reset();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.settle();
		AlertDialog eula = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.eula), ((TextView)eula.findViewById(android.R.id.message)).getText().toString());
		// add stays behind the EULA
		assertTrue(menu(main, R.id.menu_add));
		assertNull(shadowOf(main).getNextStartedActivity());
		
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals("What is new", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Accepting shows the change log and stores 216 as the version, so the change log does not
		// show again at the next start.
		assertEquals(216, prefs().getInt(Variables.VERSION_PREF, 0));
		// Reaching the page taps the Active title; an empty list counts 0 PACKAGES.
		assertEquals("0 PACKAGES", ((TextView)page(main, ACTIVE).findViewById(R.id.tvCount)).getText().toString());
		
		ViewGroup titles = (ViewGroup)((ViewGroup)main.findViewById(R.id.listSwipeyTabs)).getChildAt(0);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < titles.getChildCount(); i++)
			tabs.add(((TextView)titles.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("Active", "Receiving", "Sending", "History", "Received", "Sent"), tabs);
		
		menu(main, R.id.menu_add);
		assertEquals(PackageAdd.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main, R.id.menu_settings);
		assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void declineClosesMain()
	{
		TestSupport.reset();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.settle();
		assertTrue(main.isFinishing());
		// Declining leaves the EULA preference at true, so the EULA shows again at the next start.
		assertTrue(prefs().getBoolean(Variables.SHOW_EULA_PREF, true));
	}
	
	@Test
	public void changeLogShowsOnlyForANewVersion()
	{
		// The stored version already equals the current 216, so no dialog opens.
		prefs().edit().putBoolean(Variables.SHOW_EULA_PREF, false).putInt(Variables.VERSION_PREF, 216).commit();
		TestSupport.reset();
		Robolectric.buildActivity(Main.class).setup();
		TestSupport.settle();
		assertNull(ShadowDialog.getLatestDialog());
		
		// An older stored version brings the change log back and updates the stored value.
		prefs().edit().putInt(Variables.VERSION_PREF, 215).commit();
		TestSupport.reset();
		Robolectric.buildActivity(Main.class).setup();
		TestSupport.settle();
		assertEquals("What is new", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		assertEquals(216, prefs().getInt(Variables.VERSION_PREF, 0));
	}
	
	@Test
	public void longPressEditsAndCancelOrBackRestores()
	{
		Main main = TestSupport.startMain();
		addPackage(main, "1Z4W8E790351223403", "Gift", false);
		
		// cancel, back, then save
		for (int way = 0; way < 3; way++)
		{
			// Action item 0 of the long-press bar opens PackageAdd to edit the pressed row.
			longPress(main, ACTIVE, 0, 0);
			ActivityController<PackageAdd> controller = started(main);
			PackageAdd edit = controller.get();
			assertEquals("1Z4W8E790351223403", ((EditText)edit.findViewById(R.id.editTracking)).getText().toString());
			assertEquals("Gift", ((EditText)edit.findViewById(R.id.editDescr)).getText().toString());
			((EditText)edit.findViewById(R.id.editDescr)).setText("Books");
			((CheckBox)edit.findViewById(R.id.cbSendReceive)).setChecked(true);
			// typing finds DHL and changes the listed package at once
			((EditText)edit.findViewById(R.id.editTracking)).setText("3388100450");
			if (way == 0)
				menu(edit, R.id.menu_cancel);
			else if (way == 1)
				edit.onBackPressed();
			else
				menu(edit, R.id.menu_save);
			finished(controller);
			// After Cancel or Back, every change made while editing is undone on the listed
			// package.
			if (way < 2)
			{
				PackageData pkg = Main.activePackageData.get(0);
				assertEquals("Gift", pkg.getDescription());
				assertEquals("1Z4W8E790351223403", pkg.getRealTracknum());
				assertEquals("ups", pkg.getCarrier());
				assertTrue(pkg.isReceiving());
			}
		}
		// After Save the package shows only on Sending, with the new description, the DHL carrier
		// and no second entry.
		assertEquals(Arrays.asList("Books: Unknown"), rows(main, SENDING));
		assertEquals("dhl", Main.activePackageData.get(0).getCarrier());
		assertEquals(1, Main.activePackageData.size());
	}
	
	@Test
	public void listActionsDeleteMarkArchiveShareCopy()
	{
		Main main = TestSupport.startMain();
		addPackage(main, "1Z4W8E790351223403", "Shoes", false);
		addPackage(main, "3388100450", "Lamp", true);
		addPackage(main, "798654321012", "Books", false);
		// newest first: Books, Lamp, Shoes
		
		longPress(main, ACTIVE, 2, 1);
		AlertDialog confirm = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.msg_delete), ((TextView)confirm.findViewById(android.R.id.message)).getText().toString());
		// Until the dialog is confirmed, all three packages are still listed.
		TestSupport.settle();
		assertEquals(3, Main.activePackageData.size());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals(Arrays.asList("Books: Unknown", "Lamp: Unknown"), rows(main, ACTIVE));
		
		// Item 2 marks the package as delivered, and its status changes on the row.
		longPress(main, ACTIVE, 0, 2);
		TestSupport.settle();
		assertEquals("Marked as delivered", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Books: Delivered", "Lamp: Unknown"), rows(main, ACTIVE));
		
		// Item 3 archives it: it leaves Active and shows on History and on Received, being a
		// received package; Sent stays empty.
		longPress(main, ACTIVE, 0, 3);
		TestSupport.settle();
		assertEquals(Arrays.asList("Lamp: Unknown"), rows(main, ACTIVE));
		assertEquals(Arrays.asList("Books: Delivered"), rows(main, HISTORY));
		assertEquals(Arrays.asList("Books: Delivered"), rows(main, RECEIVED));
		assertEquals(Arrays.asList(), rows(main, SENT));
		
		// Item 5 copies the number; on Sending, index 0 is Lamp, the only sent package.
		longPress(main, SENDING, 0, 5);
		assertEquals("Copied 3388100450 to clipboard", ShadowToast.getTextOfLatestToast());
		assertEquals("3388100450", ((android.text.ClipboardManager)main.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
		
		// Item 4 shares: Lamp becomes the selected package, the list fragment hides and the
		// details open on page 0, Share.
		longPress(main, ACTIVE, 0, 4);
		TestSupport.settle();
		assertEquals("Lamp", Variables.SELECTED_PKG.getDescription());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("listTabs").isHidden());
		assertEquals(0, ((ViewPager)main.findViewById(R.id.infoViewPager)).getCurrentItem());
		main.onBackPressed();
		TestSupport.settle();
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("listTabs").isHidden());
	}
	
	@Test
	public void deleteQueuesTheSyncDeleteOnlyForTheLastRowOfANumber()
	{
		Main main = TestSupport.startMain();
		// A user hash turns on sync, so deletes are queued in the sync database.
		prefs().edit().putString(Variables.USER_HASH_PREF, "hash").commit();
		shadowOf((ConnectivityManager)main.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		addPackage(main, "3388100450", "one", false);
		addPackage(main, "3388100450", "two", false);
		// Two rows share one number; the first delete leaves one row and queues nothing, the
		// second leaves none and queues one.
		for (int left = 1; left >= 0; left--)
		{
			longPress(main, ACTIVE, 0, 1);
			((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.settle();
			assertEquals(left, Main.activePackageData.size());
			Cursor deletes = Variables.SYNC_DB.getAllCommands();
			int count = 0;
			while (deletes.moveToNext())
				count += deletes.getInt(1) == 0 ? 1 : 0;
			deletes.close();
			assertEquals(1 - left, count);
		}
	}
	
	@Test
	public void sortMenuOrdersTheLists()
	{
		Main main = TestSupport.startMain();
		addPackage(main, "3388100450", "Beta", false);
		addPackage(main, "1Z4W8E790351223403", "Gamma", false);
		addPackage(main, "798654321012", "Alpha", false);
		// With the default order the newest comes first: Alpha, Gamma, Beta.
		assertEquals(Arrays.asList("Alpha: Unknown", "Gamma: Unknown", "Beta: Unknown"), rows(main, ACTIVE));
		
		// the sort items follow Variables' SORT_* values
		menu(main, 100 + 1 + Variables.SORT_DESCRIPTION);
		TestSupport.settle();
		assertEquals(Variables.SORT_DESCRIPTION, prefs().getInt(Variables.SORT_LIST_PREF, -1));
		assertEquals(Arrays.asList("Alpha: Unknown", "Beta: Unknown", "Gamma: Unknown"), rows(main, ACTIVE));
		menu(main, 100 + 1 + Variables.SORT_NONE);
		TestSupport.settle();
		// SORT_NONE lists in order of adding, seen here on the Receiving tab: Beta, Gamma, Alpha.
		assertEquals(Arrays.asList("Beta: Unknown", "Gamma: Unknown", "Alpha: Unknown"), rows(main, RECEIVING));
	}
	
	@Test
	public void pullToRefreshUpdatesEveryDuePackageAndSortsByEta()
	{
		Main main = TestSupport.startMain();
		addPackage(main, "1Z4W8E790351223403", "ups", false);
		addPackage(main, "9400111899223100042178", "usps", false);
		addPackage(main, "798654321012", "fedex", false);
		addPackage(main, "3388100450", "dhl", true);
		// Newest first the order is dhl, fedex, usps, ups, so index 2 is usps, which gets
		// archived.
		longPress(main, ACTIVE, 2, 3);		// usps archived: not due
		TestSupport.settle();
		
		pull(main, ACTIVE);
		// sooner deliveries first, delivered last
		assertEquals(Arrays.asList("dhl: Clearance processing complete", "ups: Departure Scan", "fedex: Delivered"), rows(main, ACTIVE));
		// The archived package was not updated and keeps its Unknown status.
		assertEquals(Arrays.asList("usps: Unknown"), rows(main, HISTORY));
	}
	
	@Test
	public void pullToRefreshOnTheSendingTabShowsTheNewStatus()
	{
		Main main = TestSupport.startMain();
		addPackage(main, "3388100450", "dhl", true);
		pull(main, SENDING);
		assertEquals(Arrays.asList("dhl: Clearance processing complete"), rows(main, SENDING));
	}
	
	@Test
	public void deliveredPackagesOlderThanTheArchiveDaysMoveToHistoryAtStart()
	{
		// Delivered packages older than three days get archived when Main starts.
		prefs().edit().putString(Variables.DELIVERED_PREF, "3").commit();
		TestSupport.reset();
		Utilities.openDB(RuntimeEnvironment.getApplication());
		long day = 24 * 60 * 60 * 1000L;
		// Four days ago: older than three days, so it moves to History.
		insert("old", 2, System.currentTimeMillis() - 4 * day);
		insert("recent", 2, System.currentTimeMillis() - 2 * day);
		// A time of -1 means never updated, and such a delivered package is archived too.
		insert("never updated", 2, -1L);
		// Status 1 is not delivered, so it stays in Active however old it is, with its empty
		// status shown.
		insert("in transit", 1, System.currentTimeMillis() - 9 * day);
		
		Main main = TestSupport.startMain();
		assertEquals(Arrays.asList("in transit: ", "recent: Delivered"), rows(main, ACTIVE));
		assertEquals(Arrays.asList("never updated: Delivered", "old: Delivered"), rows(main, HISTORY));
	}
	
	@Test
	public void packagesOfAVersion2DatabaseStayAfterTheAppIsUpdated()
	{
		// the database as an old install left it: version 2, the carrier as its index
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("packagebuddy_db"), null);
		old.execSQL("CREATE TABLE tracking_numbers (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageid STRING NOT NULL, description STRING NOT NULL,"
				+ " carrier INTEGER NOT NULL, status STRING NOT NULL, status_code INTEGER NOT NULL, notice BOOLEAN NOT NULL, autoupdate BOOLEAN NOT NULL,"
				+ " lastinfo STRING NOT NULL, lasttime LONG NOT NULL);");
		old.execSQL("INSERT INTO tracking_numbers (packageid, description, carrier, status, status_code, notice, autoupdate, lastinfo, lasttime)"
				+ " VALUES ('T1Z4W8E790351223403', 'Boots', 1, 'Label created', 1, 1, 0, '', 0)");
		old.setVersion(2);
		old.close();
		
		Main main = TestSupport.startMain();
		assertEquals(Arrays.asList("Boots: Label created"), rows(main, ACTIVE));
		Cursor rows = Variables.PKG_DB.getAllPackages(null, null);
		assertTrue(rows.moveToFirst());
		// After the upgrade, column 4 holds the stored number with its T and column 5 the carrier
		// name.
		assertEquals("T1Z4W8E790351223403", rows.getString(4));
		assertEquals("ups", rows.getString(5));
		rows.close();
	}
	
	private static void insert(String description, int status, long dttm)
	{
		PackageData pkg = new PackageData();
		// The description also serves as the number, so each inserted row is told apart by it.
		pkg.setTracknum("T" + description);
		pkg.setDescription(description);
		pkg.setCarrier("ups");
		pkg.setCarrierCode(1);
		pkg.setStatus("");
		pkg.setStatusCode(status);
		pkg.setDTTM(dttm);
		Variables.PKG_DB.insertPackage(pkg);
	}
	
	static SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
	
	/** Taps the item with the id in the action bar (or the action mode's bar while it shows). */
	static boolean menu(Activity activity, int id)
	{
		// Gathers every ActionMenuView in the window, so either the action bar or an open action
		// mode can be matched.
		List<ActionMenuView> bars = new ArrayList<ActionMenuView>();
		collect(activity.getWindow().getDecorView(), bars);
		// The first shown bar that has the id performs it; the result is the bar's return value.
		for (ActionMenuView bar : bars)
			if (bar.isShown() && bar.getMenu().findItem(id) != null)
				return bar.getMenu().performIdentifierAction(id, 0);
		// Fails loudly when no shown bar has the item, so a wrong id or closed mode shows at once.
		throw new AssertionError("no item " + id);
	}
	
	private static void collect(View view, List<ActionMenuView> bars)
	{
		if (view instanceof ActionMenuView)
			bars.add((ActionMenuView)view);
		// The loop runs only when view is a ViewGroup, so leaf views end the recursion.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
			collect(((ViewGroup)view).getChildAt(i), bars);
	}
	
	/** PackageAdd as Main's add item or the edit action started it. */
	static ActivityController<PackageAdd> started(Main main)
	{
		return Robolectric.buildActivity(PackageAdd.class, shadowOf(main).getNextStartedActivity()).setup();
	}
	
	/** PackageAdd has finished; the system destroys it. */
	static void finished(ActivityController<PackageAdd> add)
	{
		TestSupport.settle();
		// The activity must have finished itself; the controller then drives it through pause,
		// stop and destroy.
		assertTrue(add.get().isFinishing());
		add.pause().stop().destroy();
	}
	
	/** Adds a package in PackageAdd, started from the add item, accepting the UPS notice. */
	static void addPackage(Main main, String number, String description, boolean sending)
	{
		menu(main, R.id.menu_add);
		ActivityController<PackageAdd> add = started(main);
		((CheckBox)add.get().findViewById(R.id.cbSendReceive)).setChecked(sending);
		((EditText)add.get().findViewById(R.id.editTracking)).setText(number);
		((EditText)add.get().findViewById(R.id.editDescr)).setText(description);
		menu(add.get(), R.id.menu_save);
		// Saving a UPS number asks for the UPS notice first; accepting it lets PackageAdd finish.
		if (! add.get().isFinishing())
			((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finished(add);
	}
	
	/** The page of a list tab, reached by tapping its title. */
	static View page(Main main, int tab)
	{
		((ViewGroup)((ViewGroup)main.findViewById(R.id.listSwipeyTabs)).getChildAt(0)).getChildAt(tab).performClick();
		// Runs the tab switch before the page's fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The tag is the one FragmentPagerAdapter gives its pages: android:switcher, the pager id,
		// then the position.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.listViewPager + ":" + tab).getView();
	}
	
	private static ListView list(Main main, int tab)
	{
		View list = page(main, tab).findViewById(R.id.list);
		// Some tabs hold a PullToRefreshListView, others a plain ListView; both give back the
		// inner list.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView)list).getRefreshableView() : (ListView)list;
	}
	
	/** The rows of a list tab as its adapter draws them: "description: status". */
	static List<String> rows(Main main, int tab)
	{
		ListView list = list(main, tab);
		List<String> rows = new ArrayList<String>();
		// Headers and footers are skipped, so index 0 in the results is the first package.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
		{
			// Draws each row afresh through the adapter, so it works even for rows not laid out on
			// screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView)row.findViewById(R.id.textDescription)).getText() + ": " + ((TextView)row.findViewById(R.id.textStatus)).getText());
		}
		return rows;
	}
	
	/** Long-presses a row of a list tab and taps the action mode's item. */
	static void longPress(Main main, int tab, int index, int item)
	{
		ListView list = list(main, tab);
		int position = index + list.getHeaderViewsCount();
		// Selecting the row lays it out; its child index is then its position minus the first
		// visible one.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		// The item taps the action-mode bar that the long press opened.
		menu(main, item);
	}
	
	/** Pulls a list tab down from its top and lets go, as a finger does. */
	static void pull(Main main, int tab)
	{
		PullToRefreshListView list = (PullToRefreshListView)page(main, tab).findViewById(R.id.list);
		// The list must be at its top, or the pull would scroll instead of starting a refresh.
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves from y 10 to 60, 80 and then 2000, far past the pull distance needed to refresh.
		for (int y : new int[] { 60, 80, 2000 })
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 2000, 0));
		// The refresh starts on release and is done once settle has run the updates.
		assertTrue(list.isRefreshing());
		TestSupport.settle();
		assertFalse(list.isRefreshing());
	}
}
