/*
 * Checks when Main shows the package list and the details side by side. A bought tablet product is
 * written to the PurchaseDatabase. On a default phone screen it still gives one pane and the phone
 * settings. On a large landscape screen Main finishes itself on its next resume, and the activity
 * it restarts holds both fragments in the dual_pane layout. phoneLayout resets the static layout
 * flags after each test.
 */
package com.galdalix.packagebuddy;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddypro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the tablet product, once bought, shows the list and the details side by side on a large screen in landscape. */
@RunWith(RobolectricTestRunner.class)
public class DualPaneTest
{
	/** The layout flags are static and outlive the test: the next one starts on a phone again. */
	@After
	public void phoneLayout()
	{
		// Without this reset, a later test would start with a tablet layout set by this one.
		Variables.IS_DUALPANE = false;
		Variables.IS_TABLET = false;
	}
	
	@Test
	public void tabletProductOnAPhoneShowsOnePaneAndThePhoneSettings()
	{
		// The purchase is stored before Main starts, so Main sees it at once.
		PurchaseDatabase purchases = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		purchases.updatePurchase("galdalix.pb.protablet_basic");
		purchases.close();
		Main main = TestSupport.startMain();
		assertFalse(Main.isTablet() || Main.isDualPane());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("listTabs").isVisible());
		Settings settings = SettingsTest.openSettings(main).get();
		assertNotNull(settings.findViewById(R.id.swipeytabs));
		// The phone settings use swipey tabs and add no fragment tagged list.
		assertNull(settings.getSupportFragmentManager().findFragmentByTag("list"));
	}
	
	@Test
	@Config(qualifiers = "large-land")
	public void tabletPurchaseBringsDualPane()
	{
		Application app = RuntimeEnvironment.getApplication();
		Main main = TestSupport.startMain();
		// Before the purchase, even this screen keeps one pane.
		assertFalse(Variables.IS_DUALPANE);
		assertEquals(null, main.findViewById(R.id.dual_pane));
		
		// the test's own purchase; Main sees it on its next resume and restarts itself
		PurchaseDatabase purchases = new PurchaseDatabase(app);
		purchases.updatePurchase("galdalix.pb.protablet_basic");
		purchases.close();
		// Pausing and then resuming makes Main read the purchases again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// Main finishes itself, and the intent it started is taken from the application's shadow.
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		
		// The restarted Main, built from that intent, is the one that lays out both panes.
		Main tablet = Robolectric.buildActivity(Main.class, restart).setup().get();
		TestSupport.settle();
		assertTrue(Variables.IS_DUALPANE);
		assertNotNull(tablet.findViewById(R.id.dual_pane));
		Fragment list = tablet.getSupportFragmentManager().findFragmentByTag("listTabs");
		Fragment details = tablet.getSupportFragmentManager().findFragmentByTag("infoFragment");
		assertTrue(list.isVisible() && details.isVisible());
		// Each fragment sits in its own container of the dual-pane layout.
		assertEquals(R.id.list_fragment, list.getId());
		assertEquals(R.id.details_fragment, details.getId());
	}
}
