package com.galdalix.packagebuddy;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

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
	
	private static String number(int index)
	{
		return Main.activePackageData.get(index).getRealTracknum();
	}
	
	private static String shown(ShadowAppWidgetManager widgets, int id)
	{
		return ((TextView)widgets.getViewFor(id).findViewById(R.id.tvDesc)).getText().toString();
	}
}
