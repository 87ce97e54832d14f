/*
 * Drives PackageAdd under Robolectric the way a user would: it opens the screen from Main's add
 * item or from a browsable link intent, fills the tracking field and reads back the carrier the
 * spinner settled on. The helpers open, type and carrier form the common path, and type returns
 * the spinner's carrier so a test can check detection right after each input. Saves go through the
 * save menu item and its dialog. The tests then read the package table, the sync command queue
 * and, through m_main, Main's lists.
 */
package com.galdalix.packagebuddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdalix.packagebuddy.structures.CarrierAdapter;
import com.galdalix.packagebuddypro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 21: adding a package in PackageAdd (typed number, QR text, carrier link typed or opened from outside, the scanner's result),
 * saving it and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageAddTest
{
	/**
	 * Main that open() started, kept so a test can read Main's lists after PackageAdd saves; it
	 * stays null in the test that starts Main itself.
	 */
	private Main m_main;
	
	/** PackageAdd, started from Main's add item as the app does. */
	private PackageAdd open()
	{
		// Main has to run first, because PackageAdd is reached through its menu and the later list
		// checks read this instance.
		m_main = TestSupport.startMain();
		MainListsTest.menu(m_main, R.id.menu_add);
		// Calling get() on what started returns gives the PackageAdd instance that the tap on the
		// add item launched.
		return MainListsTest.started(m_main).get();
	}
	
	/**
	 * Detection has to happen on the text change itself, because the carrier is read on the very
	 * next line and nothing else runs between the two.
	 */
	private static String type(PackageAdd add, String text)
	{
		((EditText)add.findViewById(R.id.editTracking)).setText(text);
		return carrier(add);
	}
	
	/** The carrier the spinner shows. */
	private static String carrier(PackageAdd add)
	{
		Spinner spinner = (Spinner)add.findViewById(R.id.spinner);
		// The adapter turns a spinner position into a carrier name, and the position alone is not
		// enough because entries come before the carriers and their order follows the favourites
		// (see SettingsTest).
		return ((CarrierAdapter)spinner.getAdapter()).getCarrierByPosition(spinner.getSelectedItemPosition());
	}
	
	@Test
	public void typedNumbersSelectTheirCarrier()
	{
		PackageAdd add = open();
		// each after another carrier's, since a number not found keeps the last carrier chosen
		assertEquals("UPS", type(add, "1Z4W8E790351223403"));
		// Expected values are the adapter's display names, so they must match them exactly, case
		// included.
		assertEquals("FedEx", type(add, "974367662710"));
		assertEquals("DHL", type(add, "1234567891"));
		assertEquals("USPS", type(add, "9400111899223100042178"));
		assertEquals("OnTrac", type(add, "C11031500001871"));
		assertEquals("Ensenda", type(add, "G2E41000001"));
	}
	
	@Test
	public void qrTextAndCarrierLinksFillNumberAndCarrier()
	{
		PackageAdd add = open();
		// The QR form is split up: the tracking field is rewritten to the bare number
		// 798654321012, the description field gets Camera, and the carrier comes from the code
		// between the underscores.
		assertEquals("FedEx", type(add, "QR-798654321012__fedex__Camera__"));
		assertEquals("798654321012", ((EditText)add.findViewById(R.id.editTracking)).getText().toString());
		assertEquals("Camera", ((EditText)add.findViewById(R.id.editDescr)).getText().toString());
		// a QR text whose carrier code is no carrier is no QR: the last carrier stays
		assertEquals("FedEx", type(add, "QR-798654321012__nosuch__Camera__"));
		
		// Each row holds the expected carrier, a tracking link as that carrier's site would give
		// it, and the number that should be left in the field once the link is recognised.
		String[][] links = {
				{ "UPS", "http://wwwapps.ups.com/WebTracking/processInputRequest?InquiryNumber1=1Z4W8E790351223403&track.x=0", "1Z4W8E790351223403" },
				{ "USPS", "https://tools.usps.com/go/TrackConfirmAction?qtc_tLabels1=420902109400111899223100042178", "420902109400111899223100042178" },
				{ "DHL", "http://www.dhl.com/content/g0/en/express/tracking.shtml?brand=DHL&AWB=3388100450", "3388100450" },
				{ "FedEx", "http://www.fedex.com/Tracking?tracknumbers=123456789", "123456789" },
				{ "OnTrac", "https://www.ontrac.com/trackingres.asp?tracking_number=D10010234567890", "D10010234567890" } };
		// All rows run in one activity, so each link has to replace both the field text and the
		// carrier, whatever the row before left behind.
		for (String[] link : links)
		{
			assertEquals(link[0], type(add, link[1]));
			assertEquals(link[2], ((EditText)add.findViewById(R.id.editTracking)).getText().toString());
		}
	}
	
	@Test
	public void carrierLinkOpenedFromOutsideStartsPackageAddWithNumberAndCarrier()
	{
		// Main is started but not used to reach PackageAdd here; the link arrives through intent
		// resolution instead.
		TestSupport.startMain();
		PackageAdd add = openLinkInNewProcess("https://www.fedex.com/fedextrack/?tracknumbers=612983447136");
		assertEquals("FedEx", carrier(add));
		assertEquals("612983447136", ((EditText)add.findViewById(R.id.editTracking)).getText().toString());
		
		add = openLinkInNewProcess("http://wwwapps.ups.com/WebTracking/processInputRequest?InquiryNumber1=1Z7Y4K219803664024");
		assertEquals("UPS", carrier(add));
		assertEquals("1Z7Y4K219803664024", ((EditText)add.findViewById(R.id.editTracking)).getText().toString());
		// A detected carrier's save opens a dialog, and its positive button is what commits the
		// row.
		MainListsTest.menu(add, R.id.menu_save);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		Cursor rows = Variables.PKG_DB.getAllPackages(null, null);
		// One row shows that the link start saved exactly once. Column 4 holds the stored code,
		// which is the number with a leading T, and column 5 holds the carrier's lowercase key.
		assertTrue(rows.moveToFirst());
		assertEquals(1, rows.getCount());
		assertEquals("T1Z7Y4K219803664024", rows.getString(4));
		assertEquals("ups", rows.getString(5));
		rows.close();
	}
	
	/**
	 * PackageAdd as the system starts it for a carrier link opened in a browser, in a new process: Main saved the
	 * list file once, but the carrier maps are empty until something fills them.
	 */
	private static PackageAdd openLinkInNewProcess(String link)
	{
		// Clearing both maps makes PackageAdd fill them by itself; otherwise the maps Main left in
		// this same JVM would hide a start that skips loading them.
		Variables.MAP_CARRIERS.clear();
		Variables.MAP_ICONS.clear();
		// A browser's link intent carries the BROWSABLE category, so the manifest filter must
		// match with it present.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// MATCH_DEFAULT_ONLY resolves the way startActivity would. If no activity handles the URL,
		// the result is null and reading activityInfo throws, which fails the test before the
		// assert.
		ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
		assertEquals(PackageAdd.class.getName(), found.name);
		// setClassName pins the resolved component while keeping the action and data, and setup
		// runs the activity through create, start and resume.
		return Robolectric.buildActivity(PackageAdd.class, view.setClassName(found.packageName, found.name)).setup().get();
	}
	
	@Test
	public void saveWritesTheRowListsItAndQueuesTheSyncCommandWhileOffline()
	{
		PackageAdd add = open();
		// A stored user hash is what gives the save an account to queue a sync command for; the
		// end of the test reads that queue.
		MainListsTest.prefs().edit().putString(Variables.USER_HASH_PREF, "hash").commit();
		// A null active network is the offline case, so the command stays queued instead of being
		// sent.
		shadowOf((ConnectivityManager)add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(add, "1Z4W8E790351223403");
		((EditText)add.findViewById(R.id.editDescr)).setText("Boots");
		MainListsTest.menu(add, R.id.menu_save);
		// the UPS notice comes first; OK saves and turns it off
		AlertDialog notice = (AlertDialog)ShadowDialog.getLatestDialog();
		// The dialog's message text is compared with the notice string resource to be sure this is
		// the notice and not an error.
		assertEquals(add.getString(R.string.notice_ups), ((TextView)notice.findViewById(android.R.id.message)).getText().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		// isFinishing shows that OK also closed PackageAdd. The preference, read with a default of
		// true, comes back false, so the notice was stored as turned off.
		assertTrue(add.isFinishing());
		assertFalse(MainListsTest.prefs().getBoolean(Variables.SHOW_UPS_PREF, true));
		
		// Rows read as description, then status; the new package shows in both Main's active list
		// and its receiving list.
		assertEquals(Arrays.asList("Boots: Unknown"), MainListsTest.rows(m_main, MainListsTest.ACTIVE));
		assertEquals(Arrays.asList("Boots: Unknown"), MainListsTest.rows(m_main, MainListsTest.RECEIVING));
		Cursor commands = Variables.SYNC_DB.getAllCommands();
		// Column 1 holds 1, column 2 the stored code and column 3 the carrier key. A count of
		// exactly 1 shows the save queued a single command.
		assertTrue(commands.moveToFirst());
		assertEquals(1, commands.getInt(1));
		assertEquals("T1Z4W8E790351223403", commands.getString(2));
		assertEquals("ups", commands.getString(3));
		assertEquals(1, commands.getCount());
		commands.close();
	}
	
	@Test
	public void noCarrierShowsTheErrorAndACancelledNoticeSavesNothing()
	{
		PackageAdd add = open();
		// 12345 matches no carrier, and forcing position 0 leaves none selected, so the save is
		// refused with the no-carrier error instead of a notice.
		type(add, "12345");
		((Spinner)add.findViewById(R.id.spinner)).setSelection(0);
		MainListsTest.menu(add, R.id.menu_save);
		AlertDialog error = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(add.getString(R.string.error_no_carrier), ((TextView)error.findViewById(android.R.id.message)).getText().toString());
		
		// A recognised number brings the notice back. Its negative button is the cancel path, so
		// PackageAdd stays open and the package table stays empty.
		type(add, "1Z4W8E790351223403");
		MainListsTest.menu(add, R.id.menu_save);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.settle();
		assertFalse(add.isFinishing());
		assertEquals(0, Variables.PKG_DB.getAllPackages(null, null).getCount());
	}
	
	@Test
	public void scanButtonOpensTheScannerAndItsResultFillsNumberAndCarrier()
	{
		PackageAdd add = open();
		add.findViewById(R.id.btnScan).performClick();
		// With no scanner installed, the scan button opens a market: search for the scanner's
		// package instead of scanning.
		assertEquals("market://search?q=pname:com.google.zxing.client.android", shadowOf(add).getNextStartedActivity().getData().toString());
		
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		// Registering an activity for the SCAN action in the scanner's package is what makes the
		// next tap start it for a result instead of opening the store link.
		shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").setPackage("com.google.zxing.client.android"), scanner);
		add.findViewById(R.id.btnScan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		assertEquals("com.google.zxing.client.android", scan.intent.getPackage());
		
		// Sending RESULT_OK with SCAN_RESULT back through the recorded request reaches
		// PackageAdd's result handling, which fills the field and runs detection just as typing
		// does.
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "3388100450"));
		assertEquals("3388100450", ((EditText)add.findViewById(R.id.editTracking)).getText().toString());
		assertEquals("DHL", carrier(add));
	}
}
