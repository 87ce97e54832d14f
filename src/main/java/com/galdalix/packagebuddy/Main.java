/*
 * Shows the package list and package details, choosing its layout from Variables.PRODUCT_ID and
 * laying out a list fragment and a details fragment in single or dual pane. It also ties billing,
 * ads and the map view to the activity lifecycle. Package rows are read from the database on
 * background threads into shared static arrays and vectors. These are split by archived or active
 * and by receiving or sending, and a static Handler tells the UI thread to redraw. onCreate sets
 * m_context and m_prefs, which the static helpers read. Once the EULA is accepted, loadData moves
 * delivered packages, rebuilds the lists, may sync with the server, backs up data and arms the
 * alarm.
 */
package com.galdalix.packagebuddy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.ads.AdView;
import com.google.android.maps.MapView;
import com.galdalix.packagebuddy.billing.BillingService;
import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddy.billing.ResponseHandler;
import com.galdalix.packagebuddy.information.PackageDetailsFragment;
import com.galdalix.packagebuddy.information.PackageMapFragment;
import com.galdalix.packagebuddy.utilities.FileIOManager;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PackageToolsUI;
import com.galdalix.packagebuddy.utilities.Scheduler;
import com.galdalix.packagebuddy.utilities.SyncManager;
import com.galdalix.packagebuddy.widgets.WidgetProvider;
import com.galdalix.packagebuddypro.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Most state is static and is read by background threads and static methods; m_context is set in
 * onCreate and onResume and set to null in onDestroy, so static callers see null after the
 * activity is destroyed.
 */
public class Main extends SherlockFragmentActivity 
{
	// UI
	private WebView m_adDisplay;
	private AdView m_adView;
	
	private static Context m_context;
	private static SharedPreferences m_prefs;
	
	/**
	 * Set true in onCreate and onResume and false in onStop; buildPackageLists stops reading rows
	 * as soon as it turns false.
	 */
	public static boolean m_appHasFocus = false;
	public static boolean m_alarmAlive = false;
	public static boolean m_isSyncing = false;
	/**
	 * Set true only when showPackage has loaded a package from the Intent.
	 */
	private static boolean m_transferring = false;
	/**
	 * When false, buildPackageLists does not pick the first active package as the selection;
	 * showPackage clears it so a package chosen by the Intent is kept, and onCreate sets it back
	 * to true.
	 */
	private static boolean m_assignDefault = true;
	private static boolean isLoadingPackages = false;
	
	private static int m_width = 1;
	private static int m_offset = 0;
	/**
	 * Checked and cleared in onResume, which then restarts the activity; set by enableRedraw or by
	 * a change of Variables.PRODUCT_ID.
	 */
	private static boolean m_redraw = false;

	/**
	 * Every row from the last build, in the cursor's sort order; the vectors below hold the same
	 * objects split into all, archived and active, and further into received or sent (archived)
	 * and receiving or sending (active).
	 */
	public static PackageData[] mainPackages = null;
	public static Vector<PackageData> packageData = null;
	public static Vector<PackageData> archivePackageData = null;
	public static Vector<PackageData> activePackageData = null;
	
	public static Vector<PackageData> sentPackageData = null;
	public static Vector<PackageData> sendingPackageData = null;
	public static Vector<PackageData> receivedPackageData = null;
	public static Vector<PackageData> receivingPackageData = null;
	
	// BILLING
	private Handler m_handler;
	public BillingService m_billingService;
	private PBPurchaseObserver m_purchaseObserver;
	private PurchaseDatabase m_purchaseDatabase;
	
	// MAP
	public MapView m_mapView;
	public View m_mapViewContainer;
	
	/**
	 * Takes messages from the build and sync threads: 1 redraws the lists, 4 and 2 turn the sync
	 * indicators on and off, and 3 refreshes the widget.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == 1)
				PackageListTabsFragment.refreshLists(m_context, false);
			else if (msg.what == 2)
			{
				m_isSyncing = false;
				PackageInformationFragment.setRefreshItem(false);
				PackageListTabsFragment.setRefreshItem(false);
			}
			else if (msg.what == 3)
				Main.refreshWidget(m_context);
			else if (msg.what == 4)
			{
				m_isSyncing = true;
				PackageInformationFragment.setRefreshItem(true);
				PackageListTabsFragment.setRefreshItem(true);
			}
		}
	};
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The theme is set before super.onCreate and setContentView so that views are inflated
		// with it.
		setTheme(Utilities.getTheme(this));
		super.onCreate(savedInstanceState);
		CookieSyncManager.createInstance(this);
		
		FileIOManager.getCarrierList(this);
		
		// touch offset for the dual pane map
		DisplayMetrics metrics = new DisplayMetrics();		
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(metrics);
		// Example: on a display 1000 px wide the list pane is taken as 400 px, so in dual pane
		// touches right of x=400 are shifted for the map.
		m_width = display.getWidth();
		// Width of the list pane in dual pane mode.
		m_offset = (int)(m_width * 0.40);
		
		m_handler = new Handler();
		
		// user billing
		m_purchaseObserver = new PBPurchaseObserver(this, m_handler);
		// Purchases are restored at most once, then read from the local database; setupDisplay,
		// called after this, chooses its layout from Variables.PRODUCT_ID.
		m_purchaseDatabase = new PurchaseDatabase(this);
		m_billingService = new BillingService();
		m_billingService.setContext(this);
		
		restorePurchaseDatabase();
		Utilities.getPurchasesItems(m_purchaseDatabase);
		
		setupDisplay();
		
		m_assignDefault = true;
		// The map view is inflated before any fragment is shown and stays referenced by m_mapView
		// until onDestroy.
		getMapHandels();
		
		m_appHasFocus = true;
		Utilities.openDB(this);
		
		// m_context and m_prefs must be set before showEULA and loadData, which both read them.
		m_context = this;
		m_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		buildUI();
		
		// When the EULA dialog is shown, loading waits for its accept button instead.
		if (! showEULA(this))	
			loadData(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		// The pane flags are recomputed from the current layout on every resume.
		determineScreen();
		m_context = this;
		
		Utilities.setAdState(Variables.AD_RESUME, m_adDisplay);
		
		Utilities.openDB(this);
		m_appHasFocus = true;
		
		// PRODUCT_ID is compared before and after reading purchases; a change to a non-zero value
		// restarts the activity below so setupDisplay picks the matching layout.
		int prevVER_ID = Variables.PRODUCT_ID;
		
		ResponseHandler.register(m_purchaseObserver);
		restorePurchaseDatabase();
		Utilities.getPurchasesItems(m_purchaseDatabase);
		
		if (prevVER_ID != Variables.PRODUCT_ID && Variables.PRODUCT_ID != 0)
			m_redraw = true;
		
		if (m_redraw)
		{
			m_redraw = false;
			Intent intent = this.getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			// Finishing and then starting the same Intent rebuilds the activity with the new
			// layout; the added flag suppresses the transition.
			finish();
			startActivity(intent);
		}
		
		// The lists are rebuilt in the background on every resume.
		buildPackages(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() 
	{
		// The ad is paused and a widget update scheduled before super.onPause.
		Utilities.setAdState(Variables.AD_PAUSE, m_adDisplay);
		refreshWidget(this);
		super.onPause();		
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	public void onStop()
	{
		// Both databases are closed on stop and reopened by Utilities.openDB on the next resume or
		// list build.
		if (Variables.PKG_DB != null)
			Variables.PKG_DB.close();
		
		if (Variables.SYNC_DB != null)
			Variables.SYNC_DB.close();
		
		// Clearing focus also ends any list build that is still reading rows.
		m_appHasFocus = false;		
		super.onStop();			
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	public void onDestroy()
	{
		// The map fragment is cleaned before the activity is torn down; billing and ads are
		// released after that, and the static references are cleared so static helpers no longer
		// reach this instance.
		PackageMapFragment.clean();
		super.onDestroy();
		
		ResponseHandler.unregister(m_purchaseObserver);
		m_purchaseDatabase.close();
		m_billingService.unbind();
		
		m_handler = null;
		m_purchaseObserver = null;
		m_purchaseDatabase = null;
		m_billingService = null;
		
		m_mapView = null;
		m_mapViewContainer = null;
		m_context = null;
		Variables.SELECTED_PKG = null;
		
		if (m_adView != null)
			m_adView.destroy();
		
		m_adView = null;
		m_adDisplay = null;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() 
	{		
		// A hidden list means the single pane details view is showing, so back returns to the
		// list; otherwise the default back handling runs.
		Fragment listTabs = getSupportFragmentManager().findFragmentByTag("listTabs");
		Fragment infoFragment = getSupportFragmentManager().findFragmentByTag("infoFragment");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// go back from the package information to the list
		if (listTabs.isHidden())
		{
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			ft.hide(infoFragment);
			ft.show(listTabs);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);				
			ft.commit();		
			// Clearing the selection lets the next list build assign the default package again.
			Variables.SELECTED_PKG = null;
		}
		else
			super.onBackPressed();		
	}
	
	/**
	 * @return true if the dual pane layout is shown
	 */
	public static boolean isDualPane() 
	{
		return Variables.IS_DUALPANE;
	}
	
	/**
	 * @return true if a tablet layout is shown
	 */
	public static boolean isTablet()
	{
		return Variables.IS_TABLET;
	}
	
	/**
	 * @return true while a sync with the server is running
	 */
	public static boolean isSyncing()
	{
		return m_isSyncing;
	}
	
	/**
	 * Marks the Activity to be restarted on the next resume.
	 * 
	 * @param redraw
	 */
	public static void enableRedraw(final boolean redraw)
	{
		m_redraw = redraw;
	}

	/**
	 * Resets the Action Bar.
	 */
	public static void resetActionBar()
	{
		// Does nothing once onDestroy has cleared m_context.
		if (m_context != null)
			((SherlockFragmentActivity)m_context).invalidateOptionsMenu();
	}
	
	/**
	 * Grabs the Map Handlers.
	 */
	private void getMapHandels()
	{
		m_mapViewContainer = LayoutInflater.from(this).inflate(R.layout.package_map, null);
		m_mapView = (MapView) m_mapViewContainer.findViewById(R.id.mapview);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Example: with m_offset 400, a touch at x=700 in dual pane passes offset 400; a touch at
		// x=300, or any touch in single pane, passes 0.
		int offset = 0;
		
		if (Variables.IS_DUALPANE && ev.getX() > m_offset)
			offset = m_offset;
		
		PackageMapFragment.dispatchTouchEvent(ev, offset);
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Sets's up the Display for the App
	 */
	private void setupDisplay()
	{
		// Values other than 0, 1 and 2 set no layout.
		switch (Variables.PRODUCT_ID)
		{
			case 0:
				setContentView(R.layout.fragment_stack);
			break;
			case 1:
				setContentView(R.layout.fragment_stack_pro);
			break;
			case 2:
				setContentView(R.layout.fragment_stack_tablet);
			break;
		}
		
		// determineScreen must follow setContentView because it looks for views in the chosen
		// layout.
		determineScreen();
		setupFragments();
	}

	/**
	 * Determines if we should be in the Single Pane Versus DualPane View
	 */
	public void determineScreen()
	{
		View tabletView = findViewById(R.id.single_pane_tablet);
		View dualPaneView = findViewById(R.id.dual_pane);
		
		// A layout with either view counts as a tablet; only the dual_pane view turns on dual
		// pane.
		Variables.IS_TABLET = dualPaneView != null || tabletView != null;
		Variables.IS_DUALPANE = dualPaneView != null;
	}
	
	/**
	 * Adds, shows or hides the list and information fragments for the current layout.
	 */
	private void setupFragments()
	{
		// Fragments are looked up by tag so that ones restored by the fragment manager are reused
		// rather than added twice.
		Fragment infoFragment = getSupportFragmentManager().findFragmentByTag("infoFragment");
		Fragment listFragment = getSupportFragmentManager().findFragmentByTag("listTabs");
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// On first start the list is added, and a restored details fragment is hidden in single
		// pane.
		if (listFragment == null)
		{
			ft.add(R.id.list_fragment, new PackageListTabsFragment(), "listTabs");
			
			if (infoFragment != null && ! Variables.IS_DUALPANE)
				ft.hide(infoFragment);
		}
		
		if (Variables.IS_DUALPANE)
		{
			if (infoFragment == null)
				ft.add(R.id.details_fragment, new PackageInformationFragment(), "infoFragment");
			else if (infoFragment.isHidden())
				ft.show(infoFragment);
		}
		else if (infoFragment != null && ! infoFragment.isHidden())
		{
			// In single pane with a package selected, the list is hidden instead, so the details
			// stay on screen.
			if (Variables.SELECTED_PKG != null)
				infoFragment = listFragment;
			
			ft.hide(infoFragment);
		}
		
		ft.commit();	
	}
	
	/**
	 * Loads the packages, syncs, backs up and starts the alarm.
	 * 
	 * @param context
	 */
	private static void loadData(final Context context)
	{
		// A package requested by the Intent is opened instead of the change log.
		if (! showPackage(((Activity)context).getIntent().getExtras(), context)) Utilities.showChangeLog(context);
		
		Thread processThread = new Thread()
		{
			public void run()
			{
				// The preference is in days; parseLong keeps the product in long arithmetic.
				long moveTime = Long.parseLong(m_prefs.getString(Variables.DELIVERED_PREF, "1")) * 24 * 60 * 60 * 1000;
				// With the default of one day, the cutoff passed here is 86,400,000 ms.
				PackageToolsUI.moveDeliveredPackages(context, moveTime);			
				buildPackageLists(context, -1);
				
				// Sync runs only with a stored user ID above 0, a product ID above 0 and no sync
				// already running; messages 4 and 2 turn the refresh indicators on and off around
				// it.
				if (m_prefs.getInt(Variables.USER_ID_PREF, 0) > 0 && Variables.PRODUCT_ID > 0 && ! isSyncing())
				{
					handler.sendEmptyMessage(4);
					SyncManager.syncWithServer(m_context, null);
					handler.sendEmptyMessage(2);
					Variables.SELECTED_PKG = null;
					// The lists are built again after syncing so that server changes appear.
					buildPackageLists(context, -1);
				}
				
				handler.sendEmptyMessage(1);
				PackageToolsUI.backupData(context);
				handler.sendEmptyMessage(0);
			}
		};
		
		processThread.start();
		
		// The alarm is scheduled here only if it is not already marked alive.
		if (! m_alarmAlive)
			Scheduler.resetAlarm(context, PBBroadcastReceiver.class, false, true, false);
	}
	
	/**
	 * Builds the UI for this Activity
	 */
	private void buildUI()
	{
        m_adDisplay = (WebView)findViewById(R.id.adsDisplay);
        m_adView = (AdView)findViewById(R.id.adView);
        
		Utilities.buildAds(this, m_adView, m_adDisplay, true);
	}
	
	/**
	 * Shows the EULA if it has not been accepted yet.
	 * 
	 * @param context
	 * @return true if the EULA is shown
	 */
	public static boolean showEULA(final Context context)
	{
		// Defaults to true, so the dialog appears until it has been accepted.
		boolean showEULA = m_prefs.getBoolean(Variables.SHOW_EULA_PREF, true);
		
		if (showEULA)
		{
            AlertDialog.Builder saveAlert = Utilities.createAlert(context, R.string.title_eula, R.string.eula);
            saveAlert.setPositiveButton(R.string.alert_accept, new DialogInterface.OnClickListener() 
            {
            	public void onClick(DialogInterface dialog, int whichButton) 
            	{
            		// The preference is committed before loading so the dialog does not come back
            		// on the next start.
            		m_prefs.edit().putBoolean(Variables.SHOW_EULA_PREF, false).commit();
            		loadData(context);
            		return;
            	}
            });
            saveAlert.setNegativeButton(R.string.alert_reject, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					((Activity)context).finish();
				}
			});
            saveAlert.show();	
		}
		
		return showEULA;
	}
	
	/**
	 * Shows the package given in the Intent extras.
	 * 
	 * @param bundle
	 * @param context
	 * @return true if a package was shown
	 */
	public static boolean showPackage(final Bundle bundle, final Context context)
	{
		Cursor cursor = null;
		m_transferring = false;
		
		// if the Intent asks for a specific package
		if (bundle != null && bundle.getBoolean(Variables.PKG_NAME + ".showPackage"))
		{
			int packageID = bundle.getInt(Variables.PKG_NAME + ".selectedPackageID");
			
			if (packageID > 0)
			{
				try 
				{					
					// moveToFirst places the cursor on the row PackageData reads; an empty cursor
					// or a missing database throws and is caught below, and the method returns
					// false.
					cursor = Variables.PKG_DB.getPackage(packageID);
					cursor.moveToFirst();
					
					Variables.SELECTED_PKG = new PackageData(cursor);
					// Keeps buildPackageLists from replacing this selection with the first active
					// package.
					m_assignDefault = false;
					m_transferring = true;
					
					PackageDetailsFragment.selectPackage();
					
					if (!isDualPane())
					{
						PackageInformationFragment.m_isStopped = false;
						((SherlockFragmentActivity)context).getSupportFragmentManager().executePendingTransactions();						
						
						Fragment infoFragment = ((SherlockFragmentActivity)context).getSupportFragmentManager().findFragmentByTag("infoFragment");
						Fragment listFragment = ((SherlockFragmentActivity)context).getSupportFragmentManager().findFragmentByTag("listTabs");
						FragmentTransaction ft = ((SherlockFragmentActivity)context).getSupportFragmentManager().beginTransaction();						
						
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.hide(listFragment);
						
						if (infoFragment != null)
							ft.show(infoFragment);
						else
							ft.add(R.id.details_fragment, new PackageInformationFragment(), "infoFragment");
						
						ft.commit();
						((SherlockFragmentActivity)context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					}
					
					cursor.close();
					return true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				// Reached only after an exception: the cursor is closed and false is returned.
				if (cursor != null)
					cursor.close();
			}
		}
		
		return false;
	}
	
	public static void buildPackages(final Context context)
	{
		Thread buildThread = new Thread()
		{
			public void run()
			{
				buildPackageLists(context, -1);
				// Message 1 redraws the lists on the handler's thread once the build ends.
				handler.sendEmptyMessage(1);
			}
		};
		
		buildThread.start();
	}
	
	public static void buildPackagesAndRefreshWidget(final Context context)
	{
		Thread buildThread = new Thread()
		{
			public void run()
			{
				// The row loop stops when m_appHasFocus is false, so it is forced true while
				// building, which lets this run fully with the activity stopped; afterwards it is
				// set false whatever its earlier value was.
				m_appHasFocus = true;
				buildPackageLists(context, -1);
				m_appHasFocus = false;
				refreshWidget(context);
			}
		};
		
		buildThread.start();
	}
	
	public static void buildPackages(final Context context, final PackageData pkg)
	{
		Thread buildThread = new Thread()
		{
			public void run()
			{
				// Passing the package's ID makes the rebuilt object replace
				// Variables.SELECTED_PKG; null passes -1 and keeps the current selection.
				buildPackageLists(context, pkg != null ? pkg.getID() : -1);
				handler.sendEmptyMessage(1);
			}
		};
		
		buildThread.start();
	}
	
	/**
	 * Processes the Package List for Package Data
	 * 
	 * @param ctx
	 * @param pkgID
	 */
	private static void buildPackageLists(final Context ctx, final int pkgID)
	{
		// A call made while another build is running returns at once without rebuilding the lists.
		// The flag is read and set in one step, so two threads cannot both start a build.
		boolean isRunning;
		synchronized (Main.class)
		{
			isRunning = isLoadingPackages;
			isLoadingPackages = true;
		}
		if (! isRunning)
		{		
			
			// clear the old ones
			if (mainPackages != null)
			{
				// Each slot is nulled before the old array is dropped.
				for (int i=0; i<(mainPackages.length); i++)
					mainPackages[i] = null;
				
				mainPackages = null;
			}
			
			// make the new ones
			if (packageData == null)
			{
				// The vectors are created once and then cleared and refilled in place on each
				// build, so the same Vector objects stay in use.
				packageData = new Vector<PackageData>();
				archivePackageData = new Vector<PackageData>();
				
				receivedPackageData = new Vector<PackageData>();
				sentPackageData = new Vector<PackageData>();
				
				activePackageData = new Vector<PackageData>();
				receivingPackageData = new Vector<PackageData>();
				sendingPackageData = new Vector<PackageData>();
			}
			
			packageData.clear();
			archivePackageData.clear();
			
			receivedPackageData.clear();
			sentPackageData.clear();
			
			activePackageData.clear();
			receivingPackageData.clear();
			sendingPackageData.clear();
			
			Cursor cursor = null;
			
			try 
			{
				String sortQuery = Utilities.createSortQuery(ctx);		
				
				try 
				{
					// On IllegalStateException the database is reopened with the activity context
					// and the query retried once; a second failure falls to the outer catch.
					Utilities.openDB(ctx);
					cursor = Variables.PKG_DB.getAllPackages(null, sortQuery);
				} 
				catch (IllegalStateException e) 
				{
					e.printStackTrace();

					Utilities.openDB(m_context);				
					cursor = Variables.PKG_DB.getAllPackages(null, sortQuery);
				}
				
				if (cursor != null && cursor.getCount() > 0)
				{
					mainPackages = new PackageData[cursor.getCount()];
					int index = 0;									
					
					PackageData firstHistory = null;
					PackageData firstActive = null;
					
					// sort these in the right order first
					Vector<PackageData> tempActive = new Vector<PackageData>();
					
					// Rows come in the order of the sort query; if focus is lost the loop ends
					// early, leaving later slots of mainPackages null.
					while(cursor.moveToNext() && m_appHasFocus) 
					{
						mainPackages[index] = new PackageData(cursor);
						
						// find the current selected Package
						if (pkgID > -1)
						{
							if (mainPackages[index].getID() == pkgID)
								Variables.SELECTED_PKG = mainPackages[index];
						}
						
						packageData.add(mainPackages[index]);
							
						// if it's archived
						if (mainPackages[index].isArchived())
						{								
							if (firstHistory == null)
								firstHistory = mainPackages[index];
								
							archivePackageData.add(mainPackages[index]);
							
							if (mainPackages[index].isReceiving())
								receivedPackageData.add(mainPackages[index]);
							else 
								sentPackageData.add(mainPackages[index]);
						}
						
						// active
						else
						{
							if (firstActive == null)
								firstActive = mainPackages[index];
								
							tempActive.add(mainPackages[index]);
								
							// days until the delivery date
							if (mainPackages[index].getStatusCode() != PackageData.DELIVERED_ID)
							{
								String response = mainPackages[index].getDetails();
								// The text between the DeliveryDate tags is read as month name,
								// day, comma and year; with commas removed, splitting on spaces
								// gives month, day and year at indices 0, 1 and 2.
								int pos = response.indexOf("<DeliveryDate>") + "<DeliveryDate>".length();
								int endpos = response.indexOf("</DeliveryDate>");
								
								if (pos >= 0 && endpos >= 0 && !response.substring(pos, endpos).equals(""))
								{
									String date = response.substring(pos, endpos);									
									String[] dateParts = date.replace(",", "").split(" ");
									        
									Calendar cal = Calendar.getInstance();
									        
									try 
									{
										// Missing parts or unparsable numbers throw, are ignored,
										// and leave the ETA unchanged.
										cal.set(Integer.parseInt(dateParts[2]), Utilities.convertMonth(dateParts[0]), Integer.parseInt(dateParts[1]));
									    
										long timeNow = Calendar.getInstance().getTimeInMillis() / 1000;
										long startTime = cal.getTimeInMillis() / 1000;
										// cal keeps the current time of day, so example: a date 3
										// days ahead gives 259200 s, and 259200 / 86400 = 3;
										// integer division truncates partial days toward zero.
										int days = (int)((startTime - timeNow) / 86400);
									    
										mainPackages[index].setETA(days);
									} 
									catch (Exception e) { }
								}
							}
							else
								mainPackages[index].setETA(999);
						}

						index++;
					}
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
					
					// Sorting is on by default; Collections.sort is stable, so packages with equal
					// ETA keep their cursor order.
					if (prefs.getBoolean(Variables.SORT_ETA_PREF, true))
					{
						Collections.sort(tempActive, new Comparator() 
						{
				            public int compare(Object a, Object b) 
				            {
				            	return new Integer(((PackageData)a).getETA()).compareTo(new Integer(((PackageData)b).getETA()));
				            }
				        });
					}
							
					// Archived lists keep the cursor order, while active lists take the order of
					// tempActive, sorted or not.
					for (int i=0; i<tempActive.size(); i++)
					{
						activePackageData.add(tempActive.get(i));
						
						if (tempActive.get(i).isReceiving())
							receivingPackageData.add(tempActive.get(i));
						else
							sendingPackageData.add(tempActive.get(i));
					}
					
					// firstActive is the first active row in cursor order, not the first after the
					// ETA sort.
					if (m_assignDefault && firstActive != null && Variables.SELECTED_PKG == null)
						Variables.SELECTED_PKG = firstActive;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			if (cursor != null)
				cursor.close();
				
			isLoadingPackages = false;
		}
	}
	
	/**
	 * Restores the purchase transactions once, the first time this runs.
	 */
	private void restorePurchaseDatabase() 
	{
		// Uses this activity's private preferences, not the default shared ones.
		SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(Variables.PURCHASE_DB_PREF, false);
		
		if (! initialized) 
		{
			m_billingService.restoreTransactions();
			prefs.edit().putBoolean(Variables.PURCHASE_DB_PREF, true).commit();
		}
	}
	
	/**
	 * Schedules an immediate Widget update in the background
	 * 
	 * @param context
	 */
	public static void refreshWidget(final Context context)
	{
		// get a broadcast and an intent to fire it's message
		Intent intent = new Intent(context, WidgetProvider.class);
		intent.putExtra(Variables.PKG_NAME + ".updateWidget", true);
		
		// Request code 0 and flags 0 give the same PendingIntent on each call, so repeated calls
		// replace one pending alarm rather than adding more.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Adding zero seconds leaves the trigger at the current time, so the broadcast fires as
		// soon as the alarm manager handles it.
		calendar.add(Calendar.SECOND, 0);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}
}
