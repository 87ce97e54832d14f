package com.galdalix.packagebuddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddy.handlers.HandlerMessage;
import com.galdalix.packagebuddy.handlers.HandlerTracking;
import com.galdalix.packagebuddy.parsers.ParsedMessageData;
import com.galdalix.packagebuddy.parsers.ParsedTrackingData;
import com.galdalix.packagebuddy.structures.InsideWebViewClient;
import com.galdalix.packagebuddy.utilities.NetworkManager;
import com.galdalix.packagebuddy.utilities.PackageDB;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.SyncDB;
import com.galdalix.packagebuddypro.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.xml.sax.SAXException;

public class Utilities {

	/* Open Database
	 * @param c - context to use
	 */
	public static void openDB(Context c) {
		// Open PKG_DB
		try {
			if (Variables.PKG_DB == null) {
				Variables.PKG_DB = new PackageDB(c);
			}
			Variables.PKG_DB.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Open Sync DB
		try {
			if (Variables.SYNC_DB == null) {
				Variables.SYNC_DB = new SyncDB(c);
			}
			Variables.SYNC_DB.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Close Database
	 */
	public static void closeDB() {
		// Close PKG_DB
		try {
			if (Variables.PKG_DB != null) {
				Variables.PKG_DB.close();
			}
		} catch (Exception e) {
		}
		
		// Close Sync DB
		try {
			if (Variables.SYNC_DB != null) {
				Variables.SYNC_DB.close();
			}
		} catch (Exception e) {
		}
	}
	
	/* Allow users to choose light or dark theme
	 * @param c - activity that called this for managing prefs
	 * @return	- int for theme
	 */
	public static int getTheme(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		String currentThemeName = prefs.getString(Variables.THEME_PREF, "0"); // 0 - dark, 1 - light
		if ( currentThemeName.equals("1") ) {
			return R.style.Theme_galdalix_light;
		}
		else {
			return R.style.Theme_galdalix;
		}
	}

	/* Checks if light theme, so layout setups can be done properly
	* @param c - activity that called this for managing prefs
	* @return	- true if light theme
	*/
	public static boolean isThemeLight(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		String currentThemeName = prefs.getString(Variables.THEME_PREF, "0"); // 0 - dark, 1 - light
		return (currentThemeName.equals("1"));
	}
	/* Retrieve all the purchased items and set the product ID
	 * @param purchase database - must be loaded already
	 */
	public static void getPurchasesItems(PurchaseDatabase PurchaseDB) {
		// Set cursor to point at all purchased items
		Cursor allPurchases = PurchaseDB.queryAllPurchasedItems();
		if (allPurchases != null) {
			
			final int COLUMN_INDEX_PRODUCT_ID = allPurchases.getColumnIndexOrThrow("_id"); // product id
			Variables.PRODUCT_ID = 0;
			while (allPurchases.moveToNext()) {
				String retrievedPurchaseItem = allPurchases.getString(COLUMN_INDEX_PRODUCT_ID);
				if (retrievedPurchaseItem.equals("galdalix.pb.pro")) {
					Variables.PRODUCT_ID = Math.max(Variables.PRODUCT_ID, 1);
				}
				else if (retrievedPurchaseItem.equals("galdalix.pb.protablet_basic") ||
						 retrievedPurchaseItem.equals("galdalix.pb.protablet_pro")) {
					Variables.PRODUCT_ID = Math.max(Variables.PRODUCT_ID, 2);
				}
			}
			allPurchases.close();
			Variables.PRODUCT_ID = Math.max(Variables.MIN_PRODUCT_ID, Variables.PRODUCT_ID);
		}
	}
	
	/* Initialize and run the ad
	 * @param c 		- context to use
	 * @param mAd		- AdView layout
	 * @param mWebAd - WebView for web ads
	 * @param load_url - true if should we load the url anyway (on startup)
	 */
	public static void buildAds(Context c, AdView mAd, WebView mWebAd, boolean load_url) {
		// If ad display - area we show ads
		if ( mWebAd != null ) {
			// Set our value for user agent
			Variables.USER_AGENT = mWebAd.getSettings().getUserAgentString();
			mWebAd.getSettings().setJavaScriptEnabled(true);
						
			// Create scroller settings and make web client
			mWebAd.setVerticalScrollBarEnabled(false);
			mWebAd.setWebViewClient(new InsideWebViewClient(c));
						
			// Load the URL if we pass
			if ( load_url ) {
				mWebAd.loadUrl("http://adhome.example/ads.html");
			}
		}
		
		// On API 11 and up, use software rendering for the ad view
		if ( mAd != null ) {
			if ( Build.VERSION.SDK_INT > 10 ) {				
				mAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		// Show ads only when no pro product is owned
		if ( Variables.PRODUCT_ID == 0 ) {
			if ( Variables.IS_TABLET ) {
				// Show both web and Google ads on tablets
				if ( mWebAd != null ) {
					mWebAd.setVisibility(View.VISIBLE);
					mWebAd.loadUrl("http://adserver.example?app=pb3");
				}
				if ( mAd != null ) {
					mAd.setVisibility(View.VISIBLE);
					mAd.loadAd(new AdRequest());
				}
			}
			else {
				// Set display state
				boolean useWebAds = false;				
				Random rand  = new Random();
				int rVal = rand.nextInt(100); // get number
				if ( NetworkManager.checkInternetConnection(c) && (rVal > 75) ) {
					useWebAds = true;
				}
				
				if ( useWebAds ) {
					// Setup the ad service and enable ads
					if ( mAd != null ) {
						mAd.setVisibility(View.GONE);
					}
					
					if ( mWebAd != null ) {
						mWebAd.setVisibility(View.VISIBLE);
						mWebAd.loadUrl("http://adserver.example?app=pb3");
					}
				}
				else {
					if ( mWebAd != null ) {
						mWebAd.setVisibility(View.GONE);
					}
					
					if ( mAd != null ) {
						mAd.setVisibility(View.VISIBLE);
						mAd.loadAd(new AdRequest());
					}
				}
			}
		}
		else {
			if ( mWebAd != null ) {
				mWebAd.setVisibility(View.GONE);
			}
			
			if ( mAd != null ) {
				mAd.setVisibility(View.GONE);
			}
		}
	}
	
	/* Pause or Resume the ads to be displayed
	 * @param state - 0 to resume, 1 to pause
	 * @param mWebAd WebView catching the ads
	 */
	public static void setAdState(int state, WebView mWebAd) {
		if ( mWebAd != null ) {
			if ( state == Variables.AD_RESUME ) {
				mWebAd.resumeTimers();
				mWebAd.getSettings().setJavaScriptEnabled(true);
			}
			else if ( state == Variables.AD_PAUSE ) {
				mWebAd.pauseTimers();
				mWebAd.getSettings().setJavaScriptEnabled(false);
			}
		}
	}
	
	/* Create a progress bar
	 * @param c - context to use
	 * @param progressDia - progress dialog object
	 * @param title - title to display
	 * @param message - message to display
	 */
	public static ProgressDialog createProgressBar(Context c, ProgressDialog progressDia, int title, 
												   int message, int max, int style, boolean cancel) {
        progressDia = new ProgressDialog(c);
        progressDia.setCancelable(cancel);
        progressDia.setTitle(title);
        progressDia.setMessage(c.getResources().getString(message));
        progressDia.setProgressStyle(style);
        progressDia.setProgress(0);
        progressDia.setMax(max);
        progressDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                
            }
        });
        
        return progressDia;
	}
	
	/*
	 * Handle scanner app for Camera use
	 * @param c - calling context
	 */
	public static void checkForScanner(Context c) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        String ZXING_APP = null;
        if ( !settings.getBoolean(Variables.SCANNER_PREF, false) ) {
        	ZXING_APP = "com.google.zxing.client.android";
        }
        
		Intent intent_zxing = null;
        String intentSearch = "com.google.zxing.client.android.SCAN";
        boolean installed = isIntentAvailable(c, intentSearch, ZXING_APP);
        
        if (installed) {
        	intent_zxing = new Intent(intentSearch);
        	if ( ZXING_APP != null ) {
        		intent_zxing.setPackage(ZXING_APP);
        	}
            ((Activity) c).startActivityForResult(intent_zxing, 0);
        }
        else {
        	try {
	            String MARKET_URI        = "market://search?q=pname:" + "com.google.zxing.client.android";
	            Uri    marketUri         = Uri.parse(MARKET_URI);
	            intent_zxing             = new Intent(Intent.ACTION_VIEW, marketUri);
	            ((Activity) c).startActivity(intent_zxing);
        	}
        	catch (ActivityNotFoundException e) {
        	}
        }
	}
	
	/*
	 * Determine if we should perform an update (check for internet or even correct status/etc
	 */
	public static boolean shouldUpdate(Context c, PackageData data) {
		boolean isConnected = NetworkManager.checkInternetConnection(c);
		boolean statusPass = (!data.isArchived()) &&
				  			 ((data.getStatusCode() != PackageData.DELIVERED_ID) ||
			 				  data.getDetails().equals("") ||
			 				  !(data.getDetails().contains("<Version>2.2</Version>"))
			 				 );
		return isConnected && statusPass;
	}
	
	/* Package already exist
	 * @param p - package data object
	 * @return - -1 if package doesn't exist, id otherwise
	 */
	public static int existsPackage(PackageData p) {
		
		Cursor tempPackage = Variables.PKG_DB.getPackage(p.getTracknum(), p.getCarrierCode());
		int pkgID = -1;
		if ( tempPackage.getCount() > 0) {
			tempPackage.moveToFirst();
			pkgID = tempPackage.getInt(0);
		}
		tempPackage.close();
		
		return pkgID;
	}
	
	/* Request the package details from the tracking server
	 * @param p - package data object
	 * @param data - optional payload to post
	 * @param hash - optional hash to add to the request
	 * @return - server response, or null if no package
	 */
	public static String getResponse(PackageData p, String data, String hash) {
		String response = null;
		
		if ( p != null ) {
			
			String postInfo = "";
			String method = "GET";
			long timeLimit = 45000;
			long timeStamp = System.currentTimeMillis();
			
			int carrierIndex = p.getCarrierCodeIndex();
			int carrier2Index = p.getCarrier2CodeIndex();
			String code = "error" + Integer.toString(p.getCarrierCode());
			String code2 = "";
			
			if ( carrierIndex > -1 ) {
				code = Variables.MAP_CARRIERS.get(p.getCarrier()).getCode();
			}
			
			if ( carrier2Index > -1 ) {
				code2 = Variables.MAP_CARRIERS.get(p.getCarrier2()).getCode();
			}
			
			String tracknum = p.getRealTracknum().replaceAll(" ", "");
			// Send the data						
			String getInfo = 	"?carrier=" + code +
			 					"&tracknum=" + tracknum;
			if ( p.getCarrier2Code() > -1 ) {
				getInfo += "&carrier2=" + code2;
			}
			
			if ( !hash.equals("") ) {
				getInfo += "&hash=" + hash;
			}

			// Post the payload if we have one
			if ( data != null ) {
				if ( !data.equals("") ) {
					try {
						postInfo = "payload=" + URLEncoder.encode(data, "UTF-8");
						method = "POST";
					} catch (UnsupportedEncodingException e1) {
						postInfo = "";
						method = "GET";
					}
				}
			}

			response = NetworkManager.getResponse(method, "http://tracker.example/v3/tracker.php", getInfo, postInfo);

			// If we have no response, let's try again if our time limit has not passed
			if ( (response == null || response.length() == 0) &&
				 (System.currentTimeMillis() - timeStamp < (timeLimit * 2 / 3)) ) {
				response = NetworkManager.getResponse(method, "http://tracker.example/v3/tracker.php", getInfo, postInfo);

				if ( (response == null || response.length() == 0) &&
					 (System.currentTimeMillis() - timeStamp < timeLimit) ) {
					response = NetworkManager.getResponse(method, "http://tracker.example/v3/tracker.php", getInfo, postInfo);
				}
			}
		}
		
		return response;
	}
	
	/* Parse xml response into our class
	 * @param xmlResp - response in xml format
	 * @return - parsed data_tracking output
	 */
	public static ParsedTrackingData parseResponse(String xmlResp) {
		ParsedTrackingData dataSet = null;
		try {
			// Create handler
			HandlerTracking handler = new HandlerTracking();
			Xml.parse(xmlResp, handler);
			
			dataSet = handler.getParsedData();
		} catch (Exception e) {
		}
		
		return dataSet;
	}
	
	/* Copy tracking number to clipboard
	 * @param a - activity to copy to
	 * @param tracknum - tracking number to copy
	 */
	public static void copyTrackingNumber(Activity a, String tracknum) {
		android.text.ClipboardManager clip = (android.text.ClipboardManager)a.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(tracknum);
	}

	/* Set up and send a email
	 * @param c - context to use
	 * @param email - recipients of the email
	 * @param subj - email title
	 * @param message - message of email
	 */
	public static void sendEmail(Context c, String[] email, String subj, String message) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);      
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email); 		
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message); 
        emailIntent.setType("text/plain");
        c.startActivity(Intent.createChooser(emailIntent, "Send mail..."));		
	}
	
	/* Determine if intent is available in the system
	 * @param c - context to use
	 * @param action - acction to check
	 * @return - true if available
	 */
	public static boolean isIntentAvailable(Context context, String action, String packageName) {
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		
        if ( packageName != null ) {
        	intent.setPackage(packageName);
        }
            
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
        	result = true;
        }
        
        return result; 
    }
	
	/* Create the base of the message to send
	 * @param p - package data object
	 * @param carrier - carrier name
	 * @param opt1 - option 1
	 * @param opt2 - option 2
	 * @param opt3 - option 3
	 * @param name - name
	 * @param opt4 - option 4
	 * @param destination - destination
	 * @param opt5 - option 5
	 * @param comment - comment
	 * @return - String of the message
	 */
	public static String constructMessage(PackageData p, String carrier, boolean opt1, boolean opt2,
			boolean opt3, String name, boolean opt4, String destination, boolean opt5, String comment) {
				
		String send = "";
		
		if ( p != null ) {
			send = "Tracking #: " + p.getRealTracknum() + 
				   "\nShipped via: " + carrier + "" +
				   "\nLink: http://share.example/item/" + p.getCarrier() + "/" + p.getRealTracknum();
			
			if ( opt1 ) {
				send += "\nItem tracked: " + p.getDescription();
			}
			if ( opt2 ) {
				send += "\nCurrent Status: " + p.getStatus();
			}
			
			if ( opt3 ) {
				send += "\nSent By: " + name;
			}
			if ( opt4 ) {
				send += "\nDestination: " + destination;
			}
			if ( opt5 ) {
				send += "\nComments: " + comment;
			}
		}
		
		return send;
	}	
	
	/*
	 * Determine whether to show the UPS caveat
	 * @param c - context to work with
	 * @param carrierCode - carrier code to check
	 */
	public static boolean showUPSNotice(Context c, int carrierCode) {
		boolean showNotice = false;
		
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);		
        boolean showCaveat = settings.getBoolean(Variables.SHOW_UPS_PREF, true);
         
        // If we have show caveat and a carrier listed as one of the Incompatible, then show warning
        if ( showCaveat && 
    		 ((carrierCode == 1) ||
    		  (carrierCode == 32) ||
    		  (carrierCode == 33) ||
    		  (carrierCode == 48)) ) {
        	
        	showNotice = true;
        }
        
        return showNotice;
	}
	
	/*
	 * Create the proper filter query for the cursor
	 * @param context - context to use
	 * @return String - filter string
	 */
	public static String createFilterQuery(Context context) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	    int valueAA = settings.getInt(Variables.FILTER_AA_PREF, 0);
	    int valueSR = settings.getInt(Variables.FILTER_SR_PREF, 0);
	        
	    String optionSelectedSR = PackageDB.FILTEROUT_NONE;
	    String optionSelectedAA = PackageDB.FILTEROUT_ARCHIVE;
	    
	    switch ( valueSR ) {
	    //No Filter
	    case 0:
	    	optionSelectedSR = PackageDB.FILTEROUT_NONE;
	    	break;	    	
	    // Received only
	    case 1:
	    	optionSelectedSR = PackageDB.FILTEROUT_RECEIVE;
	    	break;
	    // Sent only
	    case 2:
	    	optionSelectedSR = PackageDB.FILTEROUT_SEND;
	    	break;
	    }
	    
	    // Archived
	    switch ( valueAA ) {
	    // Active only
	    case 1:
	    	optionSelectedAA = PackageDB.FILTEROUT_ACTIVE;
	    	break;
	    // Archived only
	    case 2:
	    	optionSelectedAA = PackageDB.FILTEROUT_NONE;
	    	break;		    	
	    }
	   
	    // Apply correct filters based on options selected 
	    String newFilter = null;
	    if ( (optionSelectedSR != PackageDB.FILTEROUT_NONE) && (optionSelectedAA != PackageDB.FILTEROUT_NONE) ) {
	    	newFilter = optionSelectedSR + " AND " + optionSelectedAA;
	    }
	    else if ( optionSelectedSR == PackageDB.FILTEROUT_NONE ) {
	    	if ( optionSelectedAA != PackageDB.FILTEROUT_NONE ) {
	    		newFilter = optionSelectedAA;
	    	}
	    }
	    else {
	    	newFilter = optionSelectedSR;
	    }
	    
	    return newFilter;
	}
	
	/*
	 * Find the proper sort string for list sort order
	 * @param context - context to use
	 * @return String - sort order
	 */
	public static String createSortQuery(Context context) {
		    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		    String newSort = PackageDB.SORTBY_DATE_NEW;
		    int value = settings.getInt(Variables.SORT_LIST_PREF, Variables.SORT_DATE_NEW);
		     
		    switch ( value ) {
		    // Date (Newer first)
		    case Variables.SORT_DATE_NEW:
		    	newSort = PackageDB.SORTBY_DATE_NEW;
		    	break;
		    // Carrier
		    case Variables.SORT_CARRIER:
		    	newSort = PackageDB.SORTBY_CARRIER;
		    	break;
		    // Status
		    case Variables.SORT_STATUS:
		    	newSort = PackageDB.SORTBY_STATUS;
		    	break;
		    // Description
		    case Variables.SORT_DESCRIPTION:
		    	newSort = PackageDB.SORTBY_DESCRIPTION;
		    	break;
		    // Tracking
		    case Variables.SORT_TRACK:
		    	newSort = PackageDB.SORTBY_TRACK;
		    	break;
		    // Nothing (ID)
		    case Variables.SORT_NONE:
		    	newSort = PackageDB.SORTBY_NONE;
		    	break;
		    // Date (Newer first)
		    default:
		    	newSort = PackageDB.SORTBY_DATE_NEW;
		    	break;
		    }
		    
		    return newSort;
	}
	
	/*
	 * Popup an alert
	 * @param c - context to use
	 * @param titleVal - title to call resource
	 * @param msgVal - message to call resource
	 * @return AlertDialog.Builder object
	 */
	public static AlertDialog.Builder createAlert(Context c, int titleVal, int msgVal) {
		AlertDialog.Builder alert = new AlertDialog.Builder(c);
		alert.setTitle(titleVal);
		alert.setMessage(msgVal);
		return alert;
	}
		
	/*
	 * Popup an alert
	 * @param c - context to use
	 * @param titleVal - title to call resource
	 * @param msgVal - message text
	 * @return AlertDialog.Builder object
	 */
	public static AlertDialog.Builder createAlert(Context c, int titleVal, String msgVal) {
			AlertDialog.Builder alert = new AlertDialog.Builder(c);
			alert.setTitle(titleVal);
			alert.setMessage(msgVal);
			return alert;
	}
	
	/*
	 * Readout response
	 * @response - string of response
	 */
	public static void readOutResponse(String response) {
		if ( response != null ) {
			int responseLen = response.length();
			int pos = 0;
			int skipSize = 75;
			for (pos = 0; pos < (responseLen / skipSize); pos ++) {
				Log.d("PackageResponse", response.substring((pos * skipSize), (pos + 1) * skipSize));
			}
			Log.d("PackageResponse", response.substring((pos * skipSize)));
		}
		else {
			Log.d("PackageResponse", "Response is null");
		}
	}
	
	/*
	 * Capture error and return string of error
	 */
	public static String captureError(Exception e) {
		String errorOut = e.getMessage() + "\n";
		for(int i = 0; i < e.getStackTrace().length; i++) {
			errorOut += e.getStackTrace()[i].toString() + "\n";
		}
		return errorOut;
	}
	
	/*
	 * Get newest messages
	 */
	public static void getMessages(Context c) {
		// Timing stuff
		if ( NetworkManager.checkInternetConnection(c) ) {
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        	
			// Get version number from manifest
	    	PackageManager manager = c.getPackageManager();
	    	try {
				PackageInfo info = manager.getPackageInfo(Variables.PKG_NAME, 0);
				Variables.CUR_VERSION = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	    	
        	int lastMessage = prefs.getInt(Variables.LAST_MSG_PREF, 0);
        	Variables.APP_ID = prefs.getInt(Variables.USER_ID_PREF, -1);
        	long lastCheck = prefs.getLong(Variables.LAST_CHECK_PREF, 0);
        	long lastCheckUp = prefs.getLong(Variables.LAST_CHECKUP_PREF, 0);
        	long currentTime = System.currentTimeMillis() / 1000;
        	long checkTime = 21600L; // 6 hours
        	long checkUpTime = 86400L; // 1 day
        	if ( (currentTime - lastCheck) > checkTime ) {
        		LinearLayout mainLayout = new LinearLayout(c);
        		ScrollView scrollView = new ScrollView(c);
        		
        		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        		mainLayout.setOrientation(LinearLayout.VERTICAL); // kids layout (text)
        		LinearLayout.LayoutParams kidParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        		LinearLayout.LayoutParams kidParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        		kidParams.setMargins(15, 0, 0, 15);
        		kidParams2.setMargins(7, 0, 0, 15);
        		
        		HandlerMessage handler = new HandlerMessage();
        		
        		// Get messages to send
        		String response = "";
        		
        		if ( response != null ) {
        			try {
        				Xml.parse(response, handler);
        				ParsedMessageData dataSet = handler.getParsedData();
        				Variables.APP_ID = dataSet.getId();
        				int updateVersion = dataSet.getUpdateVer();	
        				PreferenceManager.getDefaultSharedPreferences(c).edit().putLong(Variables.LAST_CHECK_PREF, currentTime).commit();
        				PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Variables.USER_ID_PREF, Variables.APP_ID).commit();
        				String txtField = "";
        				
        				// Need to check if we've updated first, then setup message
        				if ( (currentTime - lastCheckUp) > checkUpTime ) {        					
        					if ( Variables.CUR_VERSION < updateVersion ) {
        						// Save it in preferences
        						PreferenceManager.getDefaultSharedPreferences(c).edit().putLong(Variables.LAST_CHECKUP_PREF, currentTime).commit();
        						
        						// Set new layout items for display
        						TextView mainTxt = new TextView(c);
        						mainTxt.setText("New Update Available");
        						mainTxt.setTextColor(Color.WHITE);
        						mainTxt.setLayoutParams(kidParams2);
        						mainLayout.addView(mainTxt);
        						int numChanges = dataSet.getNumChanges();
        						for(int i = 0; i < numChanges; i++) {
        							txtField += " - " + dataSet.getChange(i) + "\n";
        						}
        						
        						TextView changeTV = new TextView(c);
        						changeTV.setText(txtField);
        						changeTV.setLayoutParams(kidParams);
        						mainLayout.addView(changeTV);
        					}
        				}
        				
        				int numNewMessages = 0;
        				int numMsgs = dataSet.getNumMsgs();
        				if ( numMsgs > 0 ) {
        					txtField = "";
        					int saveMsgId = 0;
        					for(int i = 0; i < numMsgs; i++) {
        						int newMsgTarget = dataSet.getMsgTarget(i);
        						int newMsg = dataSet.getMsgId(i);
        						if ( (newMsg > lastMessage) && (newMsgTarget == -1 || newMsgTarget == Variables.APP_ID) ) {
        							// We have a good message to share
        							numNewMessages++;
        							txtField += " - " + dataSet.getMsg(i) + "\n\n";
        							if ( newMsg > saveMsgId ) {
        								saveMsgId = newMsg;
        							}
        						}
        					}
        					
        					// Add info to display
        					if ( numNewMessages > 0 ) {
        						TextView mainTxt = new TextView(c);
        						mainTxt.setText("New Messages:");
        						mainTxt.setTextColor(Color.WHITE);
        						mainTxt.setLayoutParams(kidParams2);
        						mainLayout.addView(mainTxt);
        						PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Variables.LAST_MSG_PREF, saveMsgId).commit();
        					}
        				}
        				
        				// If we have a message, let's show it (or an update)
        				if ( (Variables.CUR_VERSION < updateVersion) || (numNewMessages > 0) ) {        					
        					// Show text
        					TextView textView = new TextView(c);
        					textView.setText(txtField);	
        					textView.setLayoutParams(kidParams);
        					mainLayout.addView(textView);
        					
        					// Set our action buttons
        					final Dialog dialog_msg = new Dialog(c);
        					dialog_msg.setTitle("Message System");
        					Button btn_done = new Button(c);
        					btn_done.setText("Close");
        					btn_done.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        					btn_done.setOnClickListener(new View.OnClickListener() {
        						@Override
        						public void onClick(View v) {
        							dialog_msg.dismiss();
        						}
        					});
        					mainLayout.addView(btn_done);
        					
        					// Build and show dialog
        					scrollView.addView(mainLayout);
        					dialog_msg.setContentView(scrollView);
        					dialog_msg.show();
        				}
        			} catch (SAXException e) {
        				e.printStackTrace();
        			}
        		}
        	}
		}
	}
	
	/*
	 * Show change log if we have a change
	 */
	public static void showChangeLog(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// For change log
    	// Code right below is to show change only on update
    	int latestVersion = prefs.getInt(Variables.VERSION_PREF, 0);
    	PackageManager manager = c.getPackageManager();
    	try {
			PackageInfo info = manager.getPackageInfo(Variables.PKG_NAME, 0);
			Variables.CUR_VERSION = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
    	if ( Variables.CUR_VERSION != latestVersion ) {
    		final Dialog dialogChange = new Dialog(c);
    		dialogChange.setContentView(R.layout.dia_help);
    		dialogChange.setTitle(R.string.title_change);
    		// Setup close button
    		Button btnClose = (Button) dialogChange.findViewById(R.id.btnAction);
    		btnClose.setText(R.string.alert_close);
    		btnClose.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			dialogChange.dismiss();
        		}
        	});
    		// Set change log text
    		TextView txtView = (TextView) dialogChange.findViewById(R.id.txtInfo);
    		txtView.setText(R.string.change_msg);
        	dialogChange.show();
        	
        	// Set our version number to current
        	PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Variables.VERSION_PREF, Variables.CUR_VERSION).commit();
    	}
	}
	
	/*
	 * If we added carriers and the active state is off, make sure new carriers are off as well
	 */
	public static void commitCarrierPreference(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		boolean activePref = prefs.getBoolean(Variables.NEW_CARRIER_PREF, false);
		
		// Loop to set prefs on carriers if necessary
		for(int i = 0; i < Variables.carrierData.length; i++) {
			boolean carrierPref = prefs.getBoolean(Variables.carrierData[i].getPeference(), activePref); // get value
			prefs.edit().putBoolean(Variables.carrierData[i].getPeference(), carrierPref).commit(); // save value
		}

	}
	
	/*
	 * Converts a month string to month number
	 * @param mth - month to check for
	 * @return int - month number
	 */
	public static int convertMonth(String mth) {
		int pVal = 0;
		if ( mth.equals("Jan") ) {
			pVal = 0; 
		}
		else if( mth.equals("Feb") ) {
			pVal = 1;
		}
		else if ( mth.equals("Mar") ) {
			pVal = 2;
		}
		else if ( mth.equals("Apr") ) {
			pVal = 3;
		}
		else if ( mth.equals("May") ) {
			pVal = 4;
		}
		else if( mth.equals("Jun") ) {
			pVal = 5;
		}
		else if( mth.equals("Jul") ) {
			pVal = 6;
		}
		else if( mth.equals("Aug") ) {
			pVal = 7;
		}
		else if ( mth.equals("Sep") ) {
			pVal = 8;
		}
		else if ( mth.equals("Oct") ) {
			pVal = 9;
		}
		else if( mth.equals("Nov") ) {
			pVal = 10;
		}
		else if( mth.equals("Dec") ) {
			pVal = 11;
		}
		return pVal;
	}
	
	/*
	 * Converts a time value to proper hours
	 * @param time_val - time in string form
	 * @param _use24hr - 1 to use 24 hour conversions
	 * @return string of time value
	 */
	public static String convertTime(String time_val, int _use24hr) {
		
		String newTime = time_val;
		if ( _use24hr == 1 ) {
			try {
				int pos = time_val.indexOf(":");
				if ( pos > 0 ) {
					String hour = time_val.substring(0, pos);
					int hourVal = Integer.parseInt(hour.trim());
					String min = time_val.substring(pos + 1);					
					int pos2 = time_val.indexOf(" ");
					if ( pos2 > 0 ) {
						min = time_val.substring(pos + 1, pos2);							
					}					
					
					// Check for PM
					if ( time_val.substring(pos2 + 1).toLowerCase().equals("pm") ) {
						if ( hourVal != 12 ) {
							hourVal += 12;
						}							
					}
					
					// check for 00 hour
					if ( time_val.substring(pos2 + 1).toLowerCase().equals("am") ) {
						if ( hourVal == 12 ) {
							hourVal = 0;
						}							
					}
					
					// add 0 if needed and final value
					String timeModAdd = "";
					if ( hourVal < 10 ) {
						timeModAdd = "0";
					}
					
					newTime = timeModAdd + Integer.toString(hourVal) + ":" + min;
				}			
					
			} catch (Exception e) {
				// keep old time
			}
		} 
		
		return newTime;			
	}
	
	/*
	 * Converts a date value to day month year order
	 * @param d - date in string form
	 * @param _useAlt - 1 to use alt date
	 * @return string of date value
	 */
	public static String convertDate(String d, int _useAlt) {
			
		String newDate = d;
		try {
			String month = "";
			String day = "";
			String year = "";
			if ( _useAlt == 1 ) {
				int pos = d.indexOf(" ");
				if ( pos > 0 ) {
					month = d.substring(0, pos);
					int pos2 = d.indexOf(" ", pos + 1);
					if ( pos2 > 0 ) {
						if ( d.substring(pos2 - 1, pos2).equals(",") ) {
							day = d.substring(pos + 1, pos2 - 1);
						}
						else {
							day = d.substring(pos + 1, pos2);
						}
						
						year = d.substring(pos2);
					}
					else {
						day = d.substring(pos);
					}								
				}
				
				newDate = day + " " + month + " " + year;
			}
		} catch (Exception e) {
			// keep old date
		}    			
		
		return newDate;			
	}
		
	/*
	 * Converts a date time value into full date/time in computer or non standard format
	 * @param dttm - date and time in string form
	 * @param _use24hrVal - time pref
	 * @param _altDate - date pref
	 * @return string representation of the combined values in defined way
	 */
	public static String convertDttm(String dttm, int _use24hrVal, int _altDate) {
		
		if ( dttm == null ) {
			dttm = "";
		}
		else {
			// Attempt to convert
			try {
				dttm = dttm.replaceAll("\\s+", " ");
				String[] tempDates = dttm.split(" ");
				String tempDate = "";
				String tempTime = "";
				if ( tempDates.length >= 3 ) {
					tempDate = convertDate(tempDates[0] + " " + tempDates[1] + " " + tempDates[2], _altDate);
				}
				if ( tempDates.length == 5 ) {
					tempTime = convertTime(tempDates[3] + " " + tempDates[4], _use24hrVal);
				}
				dttm = tempDate + " " + tempTime;

			} catch (Exception e) {
				// keep old dttm
			}
		}
		
		return dttm;			
	}
	
}
