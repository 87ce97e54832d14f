package com.galdalix.packagebuddy;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddypro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the Upgrade screen's purchase buttons reach the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest
{
	@Test
	public void purchaseFromSettingsLeavesNothingBought()
	{
		Application app = RuntimeEnvironment.getApplication();
		Main main = TestSupport.startMain();
		
		// Settings, Information tab: the upgrade entry
		Settings.setCurrentTab(0);
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		ListView list = (ListView)((ViewGroup)settings.get().getSupportFragmentManager()
			.findFragmentByTag("android:switcher:" + R.id.settingsViewPager + ":0").getView()).getChildAt(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Upgrade.class.getName(), intent.getComponent().getClassName());
		
		ActivityController<Upgrade> upgrade = Robolectric.buildActivity(Upgrade.class, intent).setup();
		Button pro = (Button)upgrade.get().findViewById(R.id.btnPro);
		Button tablet = (Button)upgrade.get().findViewById(R.id.btnTablet);
		// this is the pro app: only the tablet product is for sale
		assertFalse(pro.isEnabled());
		assertTrue(tablet.isEnabled());
		
		tablet.performClick();
		TestSupport.settle();
		upgrade.pause().resume();
		assertTrue(tablet.isEnabled());
		
		// back in Main: an unpaid answer leaves it as it is (a purchase would restart it with the new layout)
		upgrade.pause().stop().destroy();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertFalse(main.isFinishing());
		
		Cursor bought = new PurchaseDatabase(app).queryAllPurchasedItems();
		assertEquals(0, bought.getCount());
		bought.close();
		assertEquals(Variables.MIN_PRODUCT_ID, Variables.PRODUCT_ID);
	}
}
