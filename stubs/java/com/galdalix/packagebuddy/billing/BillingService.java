package com.galdalix.packagebuddy.billing;

import android.content.Context;

/**
 * Stand-in for the app's link to the store's in-app billing: no store is reached, every purchase
 * request is answered unpaid and nothing is restored or marked bought.
 */
public class BillingService
{
	private Context m_context;

	public void setContext(Context context)
	{
		m_context = context;
	}

	/**
	 * Answers the registered observer that the product was not bought.
	 */
	public boolean requestPurchase(String productId, String developerPayload)
	{
		if (m_context == null)
			return false;
		ResponseHandler.purchaseResponse(productId, false);
		return true;
	}

	/**
	 * The store holds no purchases to restore, so the purchase database is left as it is.
	 */
	public boolean restoreTransactions()
	{
		return m_context != null;
	}

	public void unbind()
	{
		m_context = null;
	}
}
