package com.galdalix.packagebuddy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.galdalix.packagebuddy.utilities.PackageData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Starts Main as a user would and lets its background work finish; clears the app's static state between tests. */
public class TestSupport
{
	/** Starts Main on a fresh install and accepts the EULA. */
	public static Main startMain()
	{
		// a build left running by the test before must not land in this one
		settle();
		reset();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		settle();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return main;
	}
	
	/** Lets the background threads finish and runs what they posted to the main thread. */
	public static void settle()
	{
		for (int i = 0; i < 20; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Stores a shipment as PackageAdd saves it, with an older status than its carrier now reports. */
	public static void store(String number, String carrier)
	{
		PackageData p = new PackageData();
		p.setTracknum("T" + number);
		p.setCarrier(carrier);
		p.setCarrierCode(Variables.MAP_CARRIERS.get(carrier).getOrder());
		p.setCloudID(carrier + number);
		p.setStatus("Label created");
		p.setStatusCode(PackageData.TRANSIT_ID);
		Variables.PKG_DB.insertPackage(p);
	}
	
	/** Static state outlives an activity; each test begins as a fresh install does. */
	public static void reset()
	{
		Variables.PKG_DB = null;
		Variables.SYNC_DB = null;
		Variables.SELECTED_PKG = null;
		Variables.PRODUCT_ID = 0;
		Variables.IS_TABLET = false;
		Variables.IS_DUALPANE = false;
		Main.m_alarmAlive = false;
		Main.m_isSyncing = false;
		Main.packageData = null;
	}
}
