package com.galdalix.packagebuddy.billing;

/**
 * Stand-in for the store billing's answer dispatcher: it passes the answers of the billing
 * stand-in to the one registered observer.
 */
public class ResponseHandler
{
	private static PurchaseObserver s_observer;

	public static synchronized void register(PurchaseObserver observer)
	{
		s_observer = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer)
	{
		if (s_observer == observer)
			s_observer = null;
	}

	static synchronized void purchaseResponse(String productId, boolean purchased)
	{
		if (s_observer != null)
			s_observer.postPurchaseStateChange(productId, purchased);
	}
}
