/*
 * Offers in-app upgrade purchases through two buttons whose enabled state depends on
 * Variables.PRODUCT_ID. Clicks go to a BillingService bound to this activity. The purchase
 * observer, built around a Handler created on the UI thread, is registered with ResponseHandler on
 * every resume. The purchase database is also read again on resume so the buttons reflect
 * purchases made meanwhile. onDestroy closes the database and unbinds the billing service.
 */
package com.galdalix.packagebuddy;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.galdalix.packagebuddy.billing.BillingService;
import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddy.billing.ResponseHandler;
import com.galdalix.packagebuddypro.R;

public class Upgrade extends SherlockActivity {
	private Handler m_handler;
	private PBPurchaseObserver m_purchaseObserver;
	private PurchaseDatabase m_purchaseDatabase;
	private BillingService m_billingService;
	private Button btnPro;
	private Button btnTablet;
	
	private View.OnClickListener btnProListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_billingService.requestPurchase("galdalix.pb.pro", null);
		}
	};
	
	private View.OnClickListener btnTabletListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tablet product requested depends on the current level: 0 maps to the basic
			// tablet item, 1 to the pro tablet item, and any other value sends no request.
			if(Variables.PRODUCT_ID == 0) {
				m_billingService.requestPurchase("galdalix.pb.protablet_basic", null);
			} else if(Variables.PRODUCT_ID == 1) {
				m_billingService.requestPurchase("galdalix.pb.protablet_pro", null);
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		setTheme(Utilities.getTheme(this));
		super.onCreate(savedInstanceState);
		
		if(Main.isTablet()) {
			overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
		}
		
		setContentView(R.layout.upgrade);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		btnPro = (Button) findViewById(R.id.btnPro);
		btnTablet = (Button) findViewById(R.id.btnTablet);
		
		btnPro.setOnClickListener(btnProListener);
		btnTablet.setOnClickListener(btnTabletListener);
		// Pro is offered only below level 1 and the tablet upgrade only below level 2; for
		// example, PRODUCT_ID 1 disables Pro but keeps the tablet button enabled.
		btnPro.setEnabled(Variables.PRODUCT_ID < 1);
		btnTablet.setEnabled(Variables.PRODUCT_ID < 2);
		
		// create the handler
		m_handler = new Handler();
		m_purchaseObserver = new PBPurchaseObserver(this, m_handler);
		m_purchaseDatabase = new PurchaseDatabase(this);
		m_billingService = new BillingService();
		// The service needs its context set before the click listeners make any purchase request.
		m_billingService.setContext(this);
	} // end onCreate method
	
	@Override
    public void onResume() {		
    	super.onResume();
    	
    	// register observer
    	ResponseHandler.register(m_purchaseObserver);
    	
    	// get the purchased items
    	Utilities.getPurchasesItems(m_purchaseDatabase);
    	// Recomputed after reloading purchases, since the level may have changed while the
    	// activity was paused.
    	btnPro.setEnabled(Variables.PRODUCT_ID < 1);
		btnTablet.setEnabled(Variables.PRODUCT_ID < 2);
    } // end onResume method
	
    @Override
    public void onPause() {
    	if(Main.isTablet()) {
			overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
		}
    	super.onPause();
    } // end onPause method
    
	@Override
	public void onDestroy() {
		m_purchaseDatabase.close();
		m_billingService.unbind();
		m_handler = null;
		m_purchaseObserver = null;
		m_purchaseDatabase = null;
		m_billingService = null;
		super.onDestroy();
	} // end onDestroy method
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	} // end onOptionsItemSelected method
}
