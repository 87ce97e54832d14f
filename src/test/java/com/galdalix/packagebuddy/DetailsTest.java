/*
 * Drives Main's package details screen under Robolectric. Most tests store a package in the
 * package database, rebuild Main's lists and tap the row. They then check the details fragment
 * tagged infoFragment, its pager tabs, the row saved back in the database, or the intent a tab
 * starts. The helpers add, tap, tapTab and enterCode each end with TestSupport.settle, so posted
 * work is done before the asserts. One test parses tracking XML without any screen, and one
 * follows the carrier list through the config server and a saved file.
 */
package com.galdalix.packagebuddy;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.galdalix.packagebuddy.information.PackageDetailsFragment;
import com.galdalix.packagebuddy.parsers.ParsedTrackingData;
import com.galdalix.packagebuddy.utilities.FileIOManager;
import com.galdalix.packagebuddy.utilities.Marker;
import com.galdalix.packagebuddy.utilities.NetworkManager;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddypro.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 7, 8, 9 and 10: a package's details, share, map, captcha carriers and the served carrier list. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest
{
	/**
	 * A UPS number the tests track. add stores it with a leading T, and tap matches it against
	 * getRealTracknum, which hands back the bare number.
	 */
	private static final String UPS = "1Z4W8E790351223403";
	/** Tracking XML as the tracker writes it, newest event first; an unknown tag in the summary and in an event. */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TrackingData><Version>2.2</Version>"
			+ "<StatusCode>1</StatusCode><Colour>red</Colour><Service>Ground</Service><SumCity>Austin</SumCity><SumState>TX</SumState>"
			+ "<DeliveryDate>Dec 18, 2026</DeliveryDate>"
			+ "<Activity><Date>Dec 16, 2026</Date><Time>6:12 AM</Time><Event>Out for delivery</Event><City>Austin</City><State>TX</State><Lat>30.2672</Lat><Lon>-97.7431</Lon></Activity>"
			+ "<Activity><Date>Dec 15, 2026</Date><Time>9:48 PM</Time><Event>Arrival Scan</Event><Depot>7</Depot></Activity>"
			+ "<Activity><Date>Dec 14, 2026</Date><Time>3:07 PM</Time><Event>Picked up</Event><City>Dallas</City><State>TX</State><Lat>32.7767</Lat><Lon>-96.7970</Lon></Activity>"
			+ "</TrackingData>";
	/**
	 * The Main of the running test; leave reads it to destroy the activity, and stays idle when a
	 * test never started one.
	 */
	private Main main;

	/**
	 * Runs after each test; the map test also calls it itself before it builds a second Main.
	 */
	@After
	public void leave()
	{
		// the details keep their views in static fields until the activity goes
		if (main != null)
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
	}

	@Test
	public void trackingXmlParsedIntoStatusSummaryAndEvents()
	{
		// Parses the constant straight through Utilities, with no activity or network involved.
		ParsedTrackingData data = Utilities.parseResponse(XML);
		assertEquals(1, data.getStatusCode());
		// the unknown tags are skipped and the parse goes on
		assertEquals("Ground", data.getService());
		// Three Activity elements give three events, index 0 being the newest as the XML lists
		// them.
		assertEquals(3, data.getSize());
		assertEquals("Out for delivery", data.getEvent(0));
		assertEquals("Austin, TX", data.getLocation(0));
		// an event without place or coordinates keeps the lists in step (and gives the map nothing to look up)
		assertEquals("", data.getLat(1));
		assertEquals("32.7767", data.getLat(2));
		// getSummaryData gives a HashMap; its toString is searched for the col_2 entry built from
		// SumCity and SumState.
		assertTrue(data.getSummaryData("UPS", "", UPS, 0, 0).toString().contains("col_2=Austin, TX"));
	}

	@Test
	public void tapShowsDetailsFromTrackerAndSavesStatus()
	{
		main = TestSupport.startMain();
		int id = add("ups", UPS, -1, "");
		tap(UPS);
		
		// The pager's adapter supplies both the page count and the titles that are joined below.
		ViewPager pager = (ViewPager) info().findViewById(R.id.infoViewPager);
		String titles = "";
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles += pager.getAdapter().getPageTitle(i) + " ";
		assertEquals("Share Details Map Web ", titles);
		// Page 1 is Details, so a tap opens the details on that page and not on Share.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, info().findViewById(R.id.rlMain).getVisibility());
		
		// summary header, summary rows, carrier header, then the events
		MergeAdapter rows = (MergeAdapter) ((HeaderViewListAdapter) details().getAdapter()).getWrappedAdapter();
		// Item 0 is the summary header view; item 1 is the first summary row, whose col_2 holds
		// the carrier name.
		assertTrue(rows.getItem(0) instanceof View);
		assertEquals("UPS", ((HashMap<?, ?>) rows.getItem(1)).get("col_2"));
		// Starts after the carrier row and walks the summary rows, each with a col_1 key, until
		// the next View, which is the carrier header.
		int header = 2;
		while (! (rows.getItem(header) instanceof View))
			assertTrue(((HashMap<?, ?>) rows.getItem(header++)).containsKey("col_1"));
		String events = "";
		// Events start one past that header; each map's event value is joined with a trailing
		// semicolon.
		for (int i = header + 1; i < rows.getCount(); i++)
			events += ((HashMap<?, ?>) rows.getItem(i)).get("event") + ";";
		// This is the tracker's answer for the number, not the XML constant: an empty event
		// precedes each named one, so the text begins with a semicolon.
		assertEquals(";Departure Scan;;Arrival Scan;;Departure Scan;;Origin Scan;;Order Processed: Ready for UPS;", events);
		
		// Reads the row back from the database, showing that the fetched status was stored and not
		// only shown.
		PackageData saved = saved(id);
		assertEquals(1, saved.getStatusCode());
		assertTrue(saved.getStatus(), saved.getStatus().startsWith("Departure Scan - Salt Lake City"));
	}

	@Test
	public void failedFetchShowsErrorOrKeepsSavedDetails()
	{
		main = TestSupport.startMain();
		add("ups", "1Z0000000000000001", -1, "");
		tap("1Z0000000000000001");
		// A number the tracker answers with an error hides the details layout and puts the message
		// in tvMsg.
		assertEquals(View.GONE, info().findViewById(R.id.rlMain).getVisibility());
		assertEquals(main.getString(R.string.error_invalid), ((TextView) info().findViewById(R.id.tvMsg)).getText().toString());
		
		// issue 9: a package in transit keeps its saved details and only a toast tells
		main.onBackPressed();
		// Status 1 with the XML constant as saved details stands for a package already in transit.
		int id = add("ups", "1Z0000000000000002", 1, XML);
		tap("1Z0000000000000002");
		assertEquals(View.VISIBLE, info().findViewById(R.id.rlMain).getVisibility());
		// The error shows only as a toast, and the saved status code stays 1.
		assertEquals(main.getString(R.string.error_invalid), ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved(id).getStatusCode());
	}

	@Test
	public void packageOfACarrierTheListNoLongerHoldsShowsTheTrackerAnswer()
	{
		main = TestSupport.startMain();
		add("ups", UPS, -1, "");
		// a carrier list served since then leaves the package's carrier out
		Variables.MAP_CARRIERS.remove("ups");
		tap(UPS);
		assertEquals(main.getString(R.string.error_invalid), ((TextView) info().findViewById(R.id.tvMsg)).getText().toString());
	}

	@Test
	public void shareSendsChosenFieldsToEmailChooser()
	{
		main = TestSupport.startMain();
		add("ups", UPS, -1, "");
		tap(UPS);
		tapTab("Share");
		
		// Clicking toggles each box: the description turns off, so "Item tracked" must be absent;
		// the sender turns on, so "Sent By: Ann" must be present.
		info().findViewById(R.id.cbDesc).performClick();
		info().findViewById(R.id.cbSender).performClick();
		((EditText) info().findViewById(R.id.editSender)).setText("Ann");
		((EditText) info().findViewById(R.id.editDst)).setText("Home");
		info().findViewById(R.id.btnSend).performClick();
		
		// The share starts a chooser, and the chooser wraps the ACTION_SEND intent that carries
		// the message text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Tracking #: " + UPS + "\nShipped via: UPS"));
		assertTrue(text, text.contains("\nCurrent Status: Departure Scan") && text.contains("\nSent By: Ann"));
		assertFalse(text, text.contains("Item tracked") || text.contains("Destination"));
		
		// then a package without a carrier: the UPS name must not stay in its message
		main.onBackPressed();
		// Inserted straight into the database with carrier code -1 and no carrier name, then
		// listed by buildPackages and settle.
		PackageData none = new PackageData();
		none.setTracknum("T5550001");
		none.setCarrierCode(-1);
		Variables.PKG_DB.insertPackage(none);
		Main.buildPackages(main);
		TestSupport.settle();
		tap("5550001");
		tapTab("Share");
		info().findViewById(R.id.btnSend).performClick();
		text = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// With no carrier the line reads N/A, showing that the UPS name from the previous share
		// was not carried over.
		assertTrue(text, text.startsWith("Tracking #: 5550001\nShipped via: N/A"));
	}

	@Test
	public void mapTabHoldsOneMarkerPerEventAlsoAfterMainIsOpenedAgain()
	{
		main = TestSupport.startMain();
		add("ups", UPS, -1, "");
		tap(UPS);
		tapTab("Map");
		// The first overlay is the Marker layer, and it holds five markers, one per event of the
		// tracker's answer.
		assertEquals(5, ((Marker) main.m_mapView.getOverlays().get(0)).size());
		
		// closed and opened again in the same process
		leave();
		// Built without TestSupport.startMain, so the database and static fields of the previous
		// Main are still there.
		main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.settle();
		tap(UPS);
		tapTab("Map");
		// Still five: opening Main again must not add the same events' markers a second time.
		assertEquals(5, ((Marker) main.m_mapView.getOverlays().get(0)).size());
	}

	@Test
	public void captchaCarrierShowsImageAndTakesCode()
	{
		main = TestSupport.startMain();
		int id = add("russia", "RR123456785RU", -1, "");
		tap("RR123456785RU");
		// A wrong code first: the fetch gives no data, and tvMsg shows error_no_data.
		enterCode(false);
		assertEquals(main.getString(R.string.error_no_data), ((TextView) info().findViewById(R.id.tvMsg)).getText().toString());
		
		main.onBackPressed();
		// Tapping again brings a new captcha dialog, since the previous attempt failed.
		tap("RR123456785RU");
		enterCode(true);
		assertEquals(View.VISIBLE, info().findViewById(R.id.rlMain).getVisibility());
		assertEquals(1, saved(id).getStatusCode());
		assertTrue(saved(id).getStatus(), saved(id).getStatus().startsWith("Arrived at sorting center - Moscow"));
	}

	@Test
	public void carrierListComesFromConfigServer() throws Exception
	{
		main = TestSupport.startMain();
		// Asks the config server for the checksum directly; its answer carries a ":CHECKSUM" part
		// that the saved preference lacks.
		String checksum = NetworkManager.getResponse("GET", "http://config.example/v2/", "carrier_config.php", "c=1");
		assertEquals(checksum.replace(":CHECKSUM", ""), PreferenceManager.getDefaultSharedPreferences(main).getString(Variables.CARRIER_CHECKSUM_PREF, ""));
		assertTrue(Variables.MAP_CARRIERS.get("russia").needsVerify());
		// Remembers the served list's length so the last step can show that the same list came
		// back.
		int served = Variables.carrierData.length;
		assertEquals("", Variables.carrierData[served - 1].getCode());
		
		// a day later with the same checksum the saved list is kept
		FileOutputStream out = main.openFileOutput("carrier_list.dat", 0);
		out.write("{\"id\":\"ups\",\"name\":\"UPS\",\"pref\":\"upsPref\",\"url\":\"u\",\"index\":1}%_%END_OF_TRANSMISSION".getBytes());
		out.close();
		// A last-check time of 0 makes the next getCarrierList check the server again.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putLong(Variables.CARRIER_LAST_CHECK_PREF, 0).commit();
		FileIOManager.getCarrierList(main);
		TestSupport.settle();
		// The checksum still matches, so the entries come from the saved file, which gives four
		// here, and not from the served list.
		assertEquals(4, Variables.carrierData.length);
		
		// another day later a new checksum brings the served list again
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString(Variables.CARRIER_CHECKSUM_PREF, "old").putLong(Variables.CARRIER_LAST_CHECK_PREF, 0).commit();
		FileIOManager.getCarrierList(main);
		TestSupport.settle();
		assertEquals(served, Variables.carrierData.length);
	}

	/** Stores a package as PackageAdd does and lets the lists show it. */
	private int add(String carrier, String number, int status, String details)
	{
		// The carrier code is the carrier's order in MAP_CARRIERS, so the carrier must be in that
		// map or this throws a NullPointerException.
		PackageData p = new PackageData();
		p.setTracknum("T" + number);
		p.setCarrier(carrier);
		p.setCarrierCode(Variables.MAP_CARRIERS.get(carrier).getOrder());
		p.setDescription("Boots");
		p.setStatusCode(status);
		p.setDetails(details);
		// insertPackage gives a long row id, which saved() later takes back as an int.
		int id = (int) Variables.PKG_DB.insertPackage(p);
		Main.buildPackages(main);
		TestSupport.settle();
		return id;
	}

	/** Taps the package's row in the active list. */
	private void tap(String number)
	{
		// The package list is a PullToRefreshListView, whose inner ListView holds the rows and
		// takes the click.
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
		// Non-package rows such as headers are skipped by the instanceof check, and every row
		// whose bare number matches gets clicked.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof PackageData && ((PackageData) list.getItemAtPosition(i)).getRealTracknum().equals(number))
				list.performItemClick(null, i, 0);
		TestSupport.settle();
	}

	private void tapTab(String title)
	{
		// The tab titles are the children of the first child of the swipey tabs view, so a title
		// is matched on its text.
		ViewGroup row = (ViewGroup) ((ViewGroup) info().findViewById(R.id.infoSwipeyTabs)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++)
			if (((TextView) row.getChildAt(i)).getText().equals(title))
				row.getChildAt(i).performClick();
		TestSupport.settle();
	}

	/** Types the code of the token the init page gave (or another) into the captcha dialog. */
	private void enterCode(boolean right)
	{
		// Asserts that the dialog shows and has a bitmap in ivCode before any code is typed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ivCode)).getDrawable()).getBitmap());
		// Reads the captcha input code as hex and keeps the last five decimal digits. "1f" gives
		// 31, typed as 00031; a wrong attempt adds 1 and types 00032.
		long code = Long.parseLong(PackageDetailsFragment.packageResponse.getCaptchaInputCode(), 16) % 100000 + (right ? 0 : 1);
		((EditText) dialog.findViewById(R.id.etCode)).setText(String.format("%05d", code));
		dialog.findViewById(R.id.btnConfirm).performClick();
		TestSupport.settle();
	}

	private View info()
	{
		// The details fragment is found by its tag, so this fails once the fragment is gone.
		return main.getSupportFragmentManager().findFragmentByTag("infoFragment").getView();
	}

	private ListView details()
	{
		// The details list is also pull-to-refresh; its inner ListView holds the MergeAdapter the
		// first test inspects.
		return ((PullToRefreshListView) info().findViewById(R.id.listview)).getRefreshableView();
	}

	private PackageData saved(int id)
	{
		// Expects the row to exist: moveToFirst's result is not checked before PackageData reads
		// the cursor.
		Cursor cursor = Variables.PKG_DB.getPackage(id);
		cursor.moveToFirst();
		PackageData p = new PackageData(cursor);
		cursor.close();
		return p;
	}
}
