package com.galdalix.packagebuddy;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.widgets.WidgetProvider;
import com.galdalix.packagebuddypro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the home-screen widget shows the active packages one at a time and opens the one shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetService.class)
public class WidgetTest
{
	/** The host's part: the device's widget service redraws every widget of a provider; Robolectric's drops the call. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetService extends ShadowAppWidgetManager
	{
		@Implementation
		public void updateAppWidget(ComponentName provider, RemoteViews views)
		{
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
	
	@Test
	public void widgetStepsThroughPackagesAndOpensTheShownOne()
	{
		Application app = RuntimeEnvironment.getApplication();
		Main main = TestSupport.startMain();
		TestSupport.store("1Z4W8E790351223403", "ups");
		TestSupport.store("798654321012", "fedex");
		TestSupport.store("9400111899223100042178", "usps");
		Main.buildPackages(main);
		TestSupport.settle();
		
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_none);
		assertEquals(number(0), shown(widgets, id));
		
		widgets.getViewFor(id).findViewById(R.id.ivRight).performClick();
		TestSupport.settle();
		assertEquals(number(1), shown(widgets, id));
		
		widgets.getViewFor(id).findViewById(R.id.ivLeft).performClick();
		widgets.getViewFor(id).findViewById(R.id.ivLeft).performClick();
		TestSupport.settle();
		String last = number(2);
		assertEquals(last, shown(widgets, id));
		
		// a tap on the widget opens the package it shows
		widgets.getViewFor(id).findViewById(R.id.content).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		Main opened = Robolectric.buildActivity(Main.class, open).setup().get();
		TestSupport.settle();
		assertEquals(last, Variables.SELECTED_PKG.getRealTracknum());
		assertTrue(opened.getSupportFragmentManager().findFragmentByTag("infoFragment").isVisible());
	}
	
	@Test
	public void widgetOpensTheShownPackageAndKeepsTheDirectionSetting()
	{
		Application app = RuntimeEnvironment.getApplication();
		Main main = TestSupport.startMain();
		// five packages: the ID of the fifth is the first's plus 4
		String[] numbers = new String[5];
		for (int i = 0; i < numbers.length; i++)
			TestSupport.store(numbers[i] = "1Z000000000000000" + i, "ups");
		// the user turned off the send/receive direction
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Variables.SEND_REC_PREF, false).commit();
		Main.buildPackages(main);
		TestSupport.settle();
		
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_none);
		widgets.getViewFor(id).findViewById(R.id.ivRight).performClick();
		TestSupport.settle();
		assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.ivDir).getVisibility());
		
		stepTo(widgets, id, numbers[4]);
		// the home screen's own update draws the fifth again; then the arrows go on to the first
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetProvider.class)
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		TestSupport.settle();
		assertEquals(numbers[4], opened(widgets, id));
		stepTo(widgets, id, numbers[0]);
		assertEquals(numbers[0], opened(widgets, id));
		// back to the first in the list, where a new widget begins
		stepTo(widgets, id, number(0));
	}
	
	/** Taps the right arrow until the widget shows the package. */
	private static void stepTo(ShadowAppWidgetManager widgets, int id, String number)
	{
		for (int i = 0; i < Main.activePackageData.size() && ! shown(widgets, id).equals(number); i++)
		{
			widgets.getViewFor(id).findViewById(R.id.ivRight).performClick();
			TestSupport.settle();
		}
		assertEquals(number, shown(widgets, id));
	}
	
	/** Taps the widget; the number of the package the started Main is to show. */
	private static String opened(ShadowAppWidgetManager widgets, int id)
	{
		widgets.getViewFor(id).findViewById(R.id.content).performClick();
		int packageID = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra(Variables.PKG_NAME + ".selectedPackageID", -1);
		for (PackageData p : Main.activePackageData)
			if (p.getID() == packageID)
				return p.getRealTracknum();
		return null;
	}
	
	private static String number(int index)
	{
		return Main.activePackageData.get(index).getRealTracknum();
	}
	
	private static String shown(ShadowAppWidgetManager widgets, int id)
	{
		return ((TextView)widgets.getViewFor(id).findViewById(R.id.tvDesc)).getText().toString();
	}
}
