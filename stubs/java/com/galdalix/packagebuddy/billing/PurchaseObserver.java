package com.galdalix.packagebuddy.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the store billing's observer: the activity that waits for the store's answers. The
 * answers arrive on the given Handler's thread.
 */
public abstract class PurchaseObserver
{
	private final Handler m_handler;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		m_handler = handler;
	}

	/**
	 * Called when the store answers whether productId is bought.
	 */
	public abstract void onPurchaseStateChange(String productId, boolean purchased);

	void postPurchaseStateChange(final String productId, final boolean purchased)
	{
		m_handler.post(new Runnable()
		{
			public void run()
			{
				onPurchaseStateChange(productId, purchased);
			}
		});
	}
}
