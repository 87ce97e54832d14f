package com.galdalix.packagebuddy;

import android.app.Activity;
import android.os.Handler;

import com.galdalix.packagebuddy.billing.PurchaseObserver;

/**
 * Waits for the store's answers for Main and Upgrade: a product that became bought makes Main
 * restart on its next resume so it shows the layout for the new product.
 */
public class PBPurchaseObserver extends PurchaseObserver
{
	public PBPurchaseObserver(Activity activity, Handler handler)
	{
		super(activity, handler);
	}

	@Override
	public void onPurchaseStateChange(String productId, boolean purchased)
	{
		if (purchased)
			Main.enableRedraw(true);
	}
}
