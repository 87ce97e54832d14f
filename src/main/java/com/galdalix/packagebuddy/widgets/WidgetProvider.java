/*
 * Drives a home-screen widget that shows one active shipment at a time: its tracking number or
 * description, carrier logo, latest status, delivery estimate and direction. Both the system
 * update call and the widget's own arrow broadcasts build a fresh RemoteViews, fill it through the
 * set helpers and hand it to AppWidgetManager. When the shared package lists in Main are still
 * null, they are rebuilt from the package database first. A static index picks the shown package,
 * and each helper reads the instance field m_packageData, which must be set before they run.
 */
package com.galdalix.packagebuddy.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddy.utilities.Carrier;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddypro.R;

import java.util.Calendar;
import java.util.Vector;

public class WidgetProvider extends AppWidgetProvider {
	/**
	 * Static because the system creates a new receiver object for each broadcast, so an instance
	 * field would reset on every arrow tap; the index lives as long as the process and is shared
	 * by every widget instance.
	 */
	private static int m_curPackage = 0;
	/**
	 * Set just before the set helpers run; they all dereference it without a null check.
	 */
	private PackageData m_packageData = null;
	private SharedPreferences m_prefs = null;
	/**
	 * Reloaded from preferences at the start of every onUpdate and onReceive, and read only by
	 * setDir.
	 */
	private boolean m_sendRecPref = true;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		PendingIntent pendingIntent;
		Intent intent;
		RemoteViews updateViews;
		int i;
		int N;
		
		// Preferences are read before the loop because setDir needs the flag for every widget.
		m_prefs = PreferenceManager.getDefaultSharedPreferences(context);
		m_sendRecPref = m_prefs.getBoolean(Variables.SEND_REC_PREF, true);
		
		// The purchase lookup runs before any PRODUCT_ID test; when PRODUCT_ID is not positive, no
		// list is built and every widget gets the basic layout.
		PurchaseDatabase purchaseDb = new PurchaseDatabase(context);
		Utilities.getPurchasesItems(purchaseDb);
		purchaseDb.close(); 
		
		if (Variables.PRODUCT_ID > 0) {
			if (Main.mainPackages == null) {
				// -1 means no package is to be selected, so Variables.SELECTED_PKG is left
				// untouched.
				buildPackageLists(context, -1);
			}
		}
		
		N = appWidgetIds.length;
		for (i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Default request code for the plain open-the-app intent, used when no package is
			// shown.
			int requestCode = 3;
			intent = new Intent(context, Main.class);   		
			
			if (Main.activePackageData != null) {
				try {
					// If the active list shrank since the index was set, elementAt throws; the
					// catch leaves m_packageData null and the widget_none layout is used.
					m_packageData = Main.activePackageData.elementAt(m_curPackage);
				} catch (Exception e) {
					m_packageData = null;
				}
				
				if (m_packageData != null && Variables.PRODUCT_ID > 0) {
		            updateViews = new RemoteViews(context.getPackageName(), R.layout.widget); 
		            
		            // Arrows only make sense with two or more packages; with one they are hidden
		            // but keep their space.
		            if (Main.activePackageData.size() > 1) {
		            	updateViews.setViewVisibility(R.id.ivLeft, View.VISIBLE);	        	
		            	updateViews.setViewVisibility(R.id.ivRight, View.VISIBLE);

		            	Intent leftIntent = new Intent(context, WidgetProvider.class);   		
		            	leftIntent.putExtra(Variables.PKG_NAME + ".updateWidget", true);
		            	leftIntent.putExtra(Variables.PKG_NAME + ".prev", true);
		            	// Distinct request codes 1 and 2 keep the left and right PendingIntents
		            	// apart, since extras alone do not make two PendingIntents different.
		            	PendingIntent lPendingIntent = PendingIntent.getBroadcast(context, 1, leftIntent, 0);
		            	updateViews.setOnClickPendingIntent(R.id.ivLeft, lPendingIntent);

		            	Intent rightIntent = new Intent(context, WidgetProvider.class);   		
		            	rightIntent.putExtra(Variables.PKG_NAME + ".updateWidget", true);
		            	rightIntent.putExtra(Variables.PKG_NAME + ".next", true);
		            	PendingIntent rPendingIntent = PendingIntent.getBroadcast(context, 2, rightIntent, 0);
		            	updateViews.setOnClickPendingIntent(R.id.ivRight, rPendingIntent);
		            } else {
		            	updateViews.setViewVisibility(R.id.ivLeft, View.INVISIBLE);	        	
		            	updateViews.setViewVisibility(R.id.ivRight, View.INVISIBLE);
		            }
					
					setTrackingNumber(updateViews, R.id.tvTracknum);
					setDescription(updateViews, R.id.tvDesc);
					setIcon(updateViews, R.id.ivLogo);
					setStatus(updateViews, R.id.tvStatus, R.id.tvLoc);
					setETA(updateViews, R.id.tvETA, R.id.tvCount);
					setDir(updateViews, R.id.ivDir);
									
        			intent.putExtra(Variables.PKG_NAME + ".showPackage", true);
                	intent.putExtra(Variables.PKG_NAME + ".selectedPackageID", m_packageData.getID());
                	intent.setAction(Variables.PKG_NAME + ".show");
                	
    				// The package ID is used as the request code so that each package gets its own
    				// activity PendingIntent; with flag 0 an existing one would otherwise be
    				// reused with another package's extras.
    				requestCode = m_packageData.getID();
				} else {
					updateViews = new RemoteViews(context.getPackageName(), (Variables.PRODUCT_ID > 0) ? R.layout.widget_none : R.layout.widget_basic);
				}
			} else {
				updateViews = new RemoteViews(context.getPackageName(), (Variables.PRODUCT_ID > 0) ? R.layout.widget_none : R.layout.widget_basic);
			}
			
			pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0);
			updateViews.setOnClickPendingIntent(R.id.content, pendingIntent);

			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		}
	    
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}			
	
	@Override
	public void onReceive(Context context, Intent intent) {
		m_prefs = PreferenceManager.getDefaultSharedPreferences(context);
		m_sendRecPref = m_prefs.getBoolean(Variables.SEND_REC_PREF, true);

		// A system update broadcast also carries extras but no updateWidget flag, so it skips the
		// block below and reaches onUpdate through super.onReceive.
		Bundle extras = intent.getExtras();
	    if (extras != null) {
	    	RemoteViews updateViews;
	    	PendingIntent pendingIntent;
	    	int requestCode = 3;
	    	
	    	PurchaseDatabase purchaseDb = new PurchaseDatabase(context);
			Utilities.getPurchasesItems(purchaseDb);
			purchaseDb.close(); 
			
			if (Variables.PRODUCT_ID > 0) {
				if (Main.mainPackages == null) {
					buildPackageLists(context, -1);
				}
			}
	    				
	    	// Set only by the arrow intents built in onUpdate and below.
	    	boolean doUpdate = extras.getBoolean(Variables.PKG_NAME + ".updateWidget");
	    	if (doUpdate) {
	    		ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
	    		Intent mainIntent = new Intent(context, Main.class);
				boolean prev = extras.getBoolean(Variables.PKG_NAME + ".prev");
				boolean next = extras.getBoolean(Variables.PKG_NAME + ".next");
	    		
	    		if (Main.activePackageData != null) {
					if (prev) {
						// Stepping back from the first package wraps to the last one; with three
						// packages, prev at 0 gives 2 and next at 2 gives (2 + 1) % 3 = 0.
						if (m_curPackage == 0 && Main.activePackageData.size() > 0) {
							m_curPackage = Main.activePackageData.size() - 1;
						} else {
							m_curPackage--;
						}
					}
					if (next && Main.activePackageData.size() > 0) {
						m_curPackage = (m_curPackage + 1) % Main.activePackageData.size();
					}
					// Brings the index back to 0 when the list shrank below it.
					if (m_curPackage >= Main.activePackageData.size()) {
			  			m_curPackage = 0;
			  		}
	    			
					try {
						// An index still out of range here, such as -1 after prev on an empty
						// list, throws and falls back to the widget_none layout.
						m_packageData = Main.activePackageData.elementAt(m_curPackage);
					} catch (Exception e) {
						m_packageData = null;
					}
					
					if (m_packageData != null && Variables.PRODUCT_ID > 0) {
    		            updateViews = new RemoteViews(context.getPackageName(), R.layout.widget); 
    		            
    		            if (Main.activePackageData.size() > 1) {
    		            	updateViews.setViewVisibility(R.id.ivLeft, View.VISIBLE);	        	
    		            	updateViews.setViewVisibility(R.id.ivRight, View.VISIBLE);

    		            	Intent leftIntent = new Intent(context, WidgetProvider.class);   		
    		            	leftIntent.putExtra(Variables.PKG_NAME + ".updateWidget", true);
    		            	leftIntent.putExtra(Variables.PKG_NAME + ".prev", true);
    		            	PendingIntent lPendingIntent = PendingIntent.getBroadcast(context, 1, leftIntent, 0);
    		            	updateViews.setOnClickPendingIntent(R.id.ivLeft, lPendingIntent);

    		            	Intent rightIntent = new Intent(context, WidgetProvider.class);   		
    		            	rightIntent.putExtra(Variables.PKG_NAME + ".updateWidget", true);
    		            	rightIntent.putExtra(Variables.PKG_NAME + ".next", true);
    		            	PendingIntent rPendingIntent = PendingIntent.getBroadcast(context, 2, rightIntent, 0);
    		            	updateViews.setOnClickPendingIntent(R.id.ivRight, rPendingIntent);
    		            } else {
    		            	updateViews.setViewVisibility(R.id.ivLeft, View.INVISIBLE);	        	
    		            	updateViews.setViewVisibility(R.id.ivRight, View.INVISIBLE);
    		            }
    					
    					setTrackingNumber(updateViews, R.id.tvTracknum);
    					setDescription(updateViews, R.id.tvDesc);
    					setIcon(updateViews, R.id.ivLogo);
    					setStatus(updateViews, R.id.tvStatus, R.id.tvLoc);
    					setETA(updateViews, R.id.tvETA, R.id.tvCount);
    					setDir(updateViews, R.id.ivDir);
    									
	        			mainIntent.putExtra(Variables.PKG_NAME + ".showPackage", true);
	                	mainIntent.putExtra(Variables.PKG_NAME + ".selectedPackageID", m_packageData.getID());
	                	mainIntent.setAction(Variables.PKG_NAME + ".show");
	                	
	                	// The same code onUpdate uses for the same package, so no other package's
	                	// intent is reused.
	                	requestCode = m_packageData.getID();
					} else {
						updateViews = new RemoteViews(context.getPackageName(), (Variables.PRODUCT_ID > 0) ? R.layout.widget_none : R.layout.widget_basic);
					}
				} else {
					updateViews = new RemoteViews(context.getPackageName(), (Variables.PRODUCT_ID > 0) ? R.layout.widget_none : R.layout.widget_basic);
				}
				
				pendingIntent = PendingIntent.getActivity(context, requestCode, mainIntent, 0);
				updateViews.setOnClickPendingIntent(R.id.content, pendingIntent);			
				
	    		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);	      
	    		// Updating by ComponentName pushes the same view to every instance of this widget,
	    		// unlike onUpdate, which updates only the IDs it was given.
	    		appWidgetManager.updateAppWidget(thisWidget, updateViews);		    	
	    	}
	    }      
 
	    super.onReceive(context, intent);
	}
	
	/**
	 * Refills the shared static lists in Main from one sorted query, so that every package lands
	 * in packageData, in exactly one of active or archive, and in one direction list within that
	 * group. For example, A active receiving, B archived sent and C active sending give active [A,
	 * C], receiving [A], sending [C], archive [B] and sent [B].
	 */
	private void buildPackageLists(Context context, int packageID) {
   		Cursor pkgCursor = null;
   		
		// Clears the old array entries before dropping it, so a failed query leaves mainPackages
		// null and the next widget update tries again.
		if (Main.mainPackages != null) {
			for (int i = 0; i < Main.mainPackages.length; i++) {
				Main.mainPackages[i] = null;
			}
   			Main.mainPackages = null;
		}
		
   		// Only packageData is tested; the seven vectors are always created together here, so one
   		// check covers them all.
   		if (Main.packageData == null) {
   			Main.packageData = new Vector<PackageData>();
   			Main.archivePackageData = new Vector<PackageData>();
   			Main.receivedPackageData = new Vector<PackageData>();
   			Main.sentPackageData = new Vector<PackageData>();
   			Main.activePackageData = new Vector<PackageData>();
   			Main.receivingPackageData = new Vector<PackageData>();
   			Main.sendingPackageData = new Vector<PackageData>();
   		}
		// Lists are cleared rather than replaced, so code holding the vector references sees the
		// new contents.
		Main.packageData.clear();
		Main.archivePackageData.clear();
		Main.receivedPackageData.clear();
		Main.sentPackageData.clear();
		Main.activePackageData.clear();
		Main.receivingPackageData.clear();
		Main.sendingPackageData.clear();

		try {   			   			
			String sortQuery = Utilities.createSortQuery(context);
			
			try {
				// A failed open or query is only logged; pkgCursor stays null and the lists stay
				// empty.
				Utilities.openDB(context);
		   		pkgCursor = Variables.PKG_DB.getAllPackages(null, sortQuery);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (pkgCursor != null && pkgCursor.getCount() > 0) {
	   			Log.d("PackageBuddyWIdget", "ok");

	   			// Sized from the cursor count, so i never passes the end while moveToNext walks
	   			// the rows.
	   			Main.mainPackages = new PackageData[pkgCursor.getCount()];
				
				int i = 0;		
	   			PackageData firstActivePackage = null;
	   			PackageData firstHistoryPackage = null;
	   			
	   			while (pkgCursor.moveToNext()) {		
	   				Main.mainPackages[i] = new PackageData(pkgCursor);

	   				if (packageID > -1 && Main.mainPackages[i].getID() == packageID) {
	   					Variables.SELECTED_PKG = Main.mainPackages[i];
	   				}

	   				Main.packageData.add(Main.mainPackages[i]);
	   				
		   			if (Main.mainPackages[i].isArchived()) {
		   				if (firstHistoryPackage == null) {
		   					firstHistoryPackage = Main.mainPackages[i];
		   				}

		   				Main.archivePackageData.add(Main.mainPackages[i]);
		   				
		   				if (Main.mainPackages[i].isReceiving()) {
		   					Main.receivedPackageData.add(Main.mainPackages[i]);
		   				} else {
		   					Main.sentPackageData.add(Main.mainPackages[i]);
		   				}
		   			} else {
		   				if (firstActivePackage == null) {
		   					firstActivePackage = Main.mainPackages[i];
		   				}

		   				Main.activePackageData.add(Main.mainPackages[i]);

		   				if (Main.mainPackages[i].isReceiving()) {
		   					Main.receivingPackageData.add(Main.mainPackages[i]);
		   				} else {
		   					Main.sendingPackageData.add(Main.mainPackages[i]);
		   				}
		   			}
					
					i++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// Closed outside the outer try so the cursor is released even when building a PackageData
		// throws midway.
		if (pkgCursor != null) {
			pkgCursor.close();
		}
	}

    private void setTrackingNumber(RemoteViews updateViews, int resID) {
		String desc = m_packageData.getDescription();
		
		// Visibility is set on both paths so the view's state follows the current package.
		updateViews.setViewVisibility(resID, View.VISIBLE);
		// Without a description the tracking number is already shown in its place.
		if (desc == null || desc.equals("")) {
			updateViews.setViewVisibility(resID, View.GONE);
		} else {
			updateViews.setTextViewText(resID, m_packageData.getRealTracknum());
		}
    }
    
    private void setDescription(RemoteViews updateViews, int resID) {
		String desc = m_packageData.getDescription();
		
		if (desc == null || desc.equals("")) {
			String tracking = m_packageData.getRealTracknum();
			
			updateViews.setTextViewText(resID, tracking);
		} else {
			// Newlines become dashes before the cut; each one is replaced by a single character,
			// so the length taken from the original string still fits. For example, "Shoes\nsize
			// 9" shows as "Shoes-size 9", and longer text is cut to 35 characters.
			int maxLen = 35;
			int len = desc.length() <= maxLen ? desc.length() : maxLen;
			
			updateViews.setTextViewText(resID, desc.replace("\n", "-").substring(0, len));
		}
    }

    private void setIcon(RemoteViews updateViews, int resID) {
		try {
			// Any failure, such as an unknown carrier code giving an index outside carrierData,
			// falls back to the generic carrier logo.
			updateViews.setImageViewResource(resID, Variables.carrierData[Carrier.getCarrierIndex(m_packageData.getCarrierCode())].getLogo());
		} catch (Exception e) {
			updateViews.setImageViewResource(resID, R.drawable.carrier_na_sm);
		}
    }
    
    private void setStatus(RemoteViews updateViews, int resID1, int resID2) {
		// The status text is split into status, location and time; "In Transit - Memphis TN -
		// 10:00" gives "In Transit", "Memphis TN" and "10:00", and missing parts become empty
		// strings.
		String[] statusInfo = m_packageData.getStatus().split(" - ");
		String status = (statusInfo != null && statusInfo.length > 0)?statusInfo[0]:"";
		String location = (statusInfo != null && statusInfo.length > 1)?statusInfo[1]:"";
		String time = (statusInfo != null && statusInfo.length > 2)?statusInfo[2]:"";
		int statCode = m_packageData.getStatusCode();
		
		// Returned is shown in yellow, delivered in green and everything else in grey, with the
		// location and time line the same for all three.
		if (statCode == PackageData.RETURNED_ID) {
			updateViews.setTextViewText(resID1, "Returned");
			updateViews.setTextColor(resID1, Color.rgb(255, 255, 0));
			updateViews.setTextViewText(resID2, location + " - " + time);
		} else if (statCode == PackageData.DELIVERED_ID) {
			updateViews.setTextViewText(resID1, "Delivered");
			updateViews.setTextColor(resID1, Color.rgb(150, 170, 57));
			updateViews.setTextViewText(resID2, location + " - " + time);
		} else {
			updateViews.setTextViewText(resID1, status);
			updateViews.setTextColor(resID1, Color.rgb(187, 187, 187));
			updateViews.setTextViewText(resID2, location + " - " + time);
		}
    }
    
    private void setETA(RemoteViews updateViews, int resID1, int resID2) {
    	String eta = "";
		int statCode = m_packageData.getStatusCode();
    	
		// The day count starts as "-" and is replaced only when a delivery date is found and
		// parsed.
		updateViews.setTextViewText(resID2, "-");
		
		// The delivery date is taken from between the DeliveryDate tags in the stored details
		// text.
		String response = m_packageData.getDetails();
		int pos = response.indexOf("<DeliveryDate>") + "<DeliveryDate>".length();
		int endpos = response.indexOf("</DeliveryDate>");
	
		if (pos >= 0 && pos < endpos) {
			String date = response.substring(pos, endpos);
			
			// Status codes at or above DELIVERED_ID label the date as final rather than estimated.
			eta = statCode >= PackageData.DELIVERED_ID?"Final: ":"ETA: ";
			eta += date;
			
			if (eta.equals("")) {
				updateViews.setViewVisibility(resID1, View.GONE);
			} else {
				updateViews.setTextViewText(resID1, eta);
				updateViews.setViewVisibility(resID1, View.VISIBLE);
				updateViews.setViewVisibility(resID2, View.VISIBLE);
				
			    try {
			    	// Commas are dropped and the date is split on spaces, expecting month name,
			    	// day and year in that order; any other shape throws and shows "?".
			    	String dateArr[] = date.replace(",", "").split(" ");
			    	Calendar c = Calendar.getInstance();
			    	// Only the date fields are set, so c keeps the current time of day and the
			    	// difference comes out in whole days.
			    	c.set(Integer.parseInt(dateArr[2]), Utilities.convertMonth(dateArr[0]), Integer.parseInt(dateArr[1]));
			    	
			    	long start = Calendar.getInstance().getTimeInMillis() / 1000;
					long end = c.getTimeInMillis() / 1000;
					// Seconds are divided down to days and truncated; a date 2.5 days ahead shows
					// 2, and past dates are clamped to 0 below.
					int diff = (int)((end - start) / 60 / 60 / 24);
	    	        
	    	        updateViews.setTextViewText(resID2, Integer.toString(Math.max(0, diff)));
			    } catch (Exception e) {
					updateViews.setTextViewText(resID2, "?");
			    }
			}
		} else {
			updateViews.setViewVisibility(resID1, View.GONE);
		}
    }

    private void setDir(RemoteViews updateViews, int resID) {
		// When the send/receive preference is off, the icon is made INVISIBLE rather than GONE, so
		// the layout keeps its space.
		if (m_sendRecPref) {
			updateViews.setViewVisibility(resID, View.VISIBLE);
			if (m_packageData.isReceiving()) {
				updateViews.setImageViewResource(resID, R.drawable.btn_receive_3_small);
			} else {
				updateViews.setImageViewResource(resID, R.drawable.btn_send_3_small);
			}
		} else {
			updateViews.setViewVisibility(resID, View.INVISIBLE);
		}
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
        }
    }
    
    /**
     * No setup or teardown is done when the first widget is added or the last one removed; the
     * static package index keeps its value while the process lives.
     */
    @Override
    public void onEnabled(Context context) {
    }
 
    @Override
    public void onDisabled(Context context) {
    }

}
