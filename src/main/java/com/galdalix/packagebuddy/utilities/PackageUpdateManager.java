/*
 * Fills one mutable PackageResponse for a tracked package and can later write the result back to
 * the package database. getPackageUpdate looks up the carriers, builds the carrier tracking URL,
 * and then takes one of two paths. If the carrier needs verification it loads a captcha; otherwise
 * it fetches a fresh response when one is due and calls parseData. parseData turns the raw
 * response, or the saved details, into parsed carrier data and a status code. If parsing throws,
 * it can re-enter getPackageUpdate a bounded number of times. Callers run updateDatabase
 * afterwards to store status and responses when the result warrants it.
 */
package com.galdalix.packagebuddy.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.information.PackageDetailsFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageUpdateManager {
	
	/**
	 * Retry cap checked in parseData's catch: retries happen while numAttempts is 0 or 1, so a
	 * failing package gets at most two extra fetches, each with forcePackUpdate false.
	 */
	private static final int MAX_NUM_ATTEMPTS = 2;
	
	public static PackageResponse getPackageUpdate(Context context, PackageResponse pr, boolean forcePackUpdate, boolean shouldUpdate) {
		pr.setForceUpdate(forcePackUpdate);
		pr.setShouldUpdate(shouldUpdate);
		if(pr.getPackageData() != null) {
			if(pr.getPackageData().getCarrierCodeIndex() > -1) {
				pr.setCarrier1(Variables.MAP_CARRIERS.get(pr.getPackageData().getCarrier()));
				// The "_trackID_" placeholder is filled only when the first carrier index is set,
				// so carrierURL can stay null for packages without one.
				pr.setCarrierURL(pr.getCarrier1().getURL().replace("_trackID_", pr.getPackageData().getRealTracknum()));
			}
			if(pr.getPackageData().getCarrier2CodeIndex() > -1) {
				pr.setCarrier2(Variables.MAP_CARRIERS.get(pr.getPackageData().getCarrier2()));
			}
			try {  
			    // For a number such as "123-45678", trackAcn is "123" and trackRef is "45678";
			    // substring(4) skips the character at index 3. A number shorter than four
			    // characters, or a null URL, throws here, and the URL keeps those placeholders.
			    String trackAcn = pr.getPackageData().getRealTracknum().substring(0,3);  
			    String trackRef = pr.getPackageData().getRealTracknum().substring(4);
			    pr.setCarrierURL(pr.getCarrierURL().replace("_trackRef_", trackRef).replace("_trackAcn_", trackAcn));  
			} catch (Exception ex) { }
			
			// The captcha path runs only when online and the carrier needs verification; a carrier
			// missing from the map needs none. Offline, it falls through and parses whatever
			// response or saved data exists.
			if(NetworkManager.checkInternetConnection(context) && pr.getCarrier1() != null && pr.getCarrier1().needsVerify()) {
				useCaptchaCode(context, pr);
			}
			else {
				try {
		    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		    		// Without a forced or due update, response1 keeps its prior value; if it is
		    		// empty, parseData falls back to the saved details. The user hash defaults to
		    		// "" when none is stored.
		    		if(forcePackUpdate || Utilities.shouldUpdate(context, pr.getPackageData())) 
		    			pr.setResponse1(Utilities.getResponse(pr.getPackageData(), "", prefs.getString(Variables.USER_HASH_PREF, "")));
		    		// Set before parsing so that parseData's second failure path can still
		    		// override it with -4.
		    		pr.setReturnCode(PackageDetailsFragment.UPDATE_UI);
					parseData(context, pr);
		    	} catch(Exception ex) {
		    		pr.setErrorMsg(pr.getErrorMessage() + Utilities.captureError(ex));
		    		ex.printStackTrace();
		    		pr.setReturnCode(PackageDetailsFragment.RESET_UI);
		    	}
			}
		}
		else {
			pr.setReturnCode(PackageDetailsFragment.RESET_UI);
		}
		return pr;
	}
	
	/**
	 * Fetches the carrier's initial page and then the captcha image. When findCodeUrl is true, the
	 * first regex group found in the page replaces "_code_" in the captcha URL, and no match
	 * substitutes "". USE_CAPTCHA is set only if every step succeeds; on an exception the return
	 * code is left as it was.
	 */
	private static void useCaptchaCode(Context context, PackageResponse pr) {
		String initPage = "";
		try {
			initPage = NetworkManager.getResponse("GET", pr.getCarrier1().getInitUrl(), "", "");
			pr.setCaptchaURL(pr.getCarrier1().getCodeUrl());
			if(pr.getCarrier1().findCodeUrl()) {
				Pattern p = Pattern.compile(pr.getCarrier1().getCodeRegex());
				Matcher m = p.matcher(initPage);
				pr.setCaptchaInputCode(m.find() ? m.group(1) : "");
				pr.setCaptchaURL(pr.getCaptchaURL().replace("_code_", pr.getCaptchaInputCode()));
			}
			pr.setCaptchaImage(NetworkManager.getBitmap("GET", pr.getCaptchaURL(),"","",pr.getCaptchaCookie(),pr.getCarrier1().getReferUrl()));
			pr.setReturnCode(PackageDetailsFragment.USE_CAPTCHA);
		} catch ( Exception e ) { e.printStackTrace(); }
	}

	public static void parseData(Context context, PackageResponse pr) {
		if(pr == null || pr.getPackageData() == null)
			return;
    	/* parse data */
    	if(pr.getResponse1() == null || pr.getResponse1().equals("")) {
    		// An empty fresh response means the saved details are shown, and the response is
    		// flagged as saved data.
    		pr.setResponse1(pr.getPackageData().getDetails());
    		pr.setResponse2(pr.getPackageData().getDetails2());
    		pr.setUsingSavedData(true);
    	}
    	if(pr.getResponse1().contains("+__+")) {
    		// A combined response "A+__+B" gives response1 "A" and response2 "B".
    		String[] responses = pr.getResponse1().split("\\+__\\+");
    		pr.setResponse1(responses[0]);
    		pr.setResponse2(responses[1]);
    	}
    	try {
    		// A delivered package is re-parsed from the response only when forced; otherwise its
    		// status comes from the first carrier's parse.
    		if(pr.forceUpdate() || pr.getPackageData().getStatusCode() != PackageData.DELIVERED_ID) {
    			pr.setCarrier1Data(Utilities.parseResponse(pr.getResponse1()));
				pr.setCarrier2Data(!pr.getResponse2().equals("") ? Utilities.parseResponse(pr.getResponse2()) : null);
				pr.setStatusCode(pr.getCarrier1Data().getStatusCode());
    		}
			// Falls back to the saved details when the package is already delivered, or when the
			// fresh parse gave a status below 1 (for example 0) and saved details exist.
			if(pr.getPackageData().getStatusCode() == PackageData.DELIVERED_ID || 
				(pr.getStatusCode() < 1 && !pr.getPackageData().getDetails().equals(""))) {
				if(pr.getPackageData().getStatusCode() == PackageData.DELIVERED_ID)
					pr.setStatusCode(pr.getPackageData().getStatusCode());
				pr.setUsingSavedData(true);
				pr.setResponse1(pr.getPackageData().getDetails());
				pr.setCarrier1Data(Utilities.parseResponse(pr.getResponse1()));
				pr.setResponse2(pr.getPackageData().getDetails2());
				pr.setCarrier2Data(Utilities.parseResponse(pr.getResponse2()));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d("PackageUpdateManager", "Error 1");
			// The raw response is appended to the error text after the exception detail.
			pr.setErrorMsg(pr.getErrorMessage() + Utilities.captureError(ex) + "\n" + pr.getResponse1());
			// The saved details are restored first, so both the retry and the fallback below start
			// from stored data.
			pr.setResponse1(pr.getPackageData().getDetails());
			pr.setResponse2(pr.getPackageData().getDetails2());
			if(pr.getNumAttempts() < MAX_NUM_ATTEMPTS &&
					pr.shouldUpdate()) {
				Log.d("PackageUpdateManager", "attempting another check for update");
				pr.setNumAttempts(pr.getNumAttempts() + 1);
				getPackageUpdate(context, pr, false, true);
			}
			else if(!pr.isUsingSavedData() && !pr.getResponse1().equals("")) {
				Log.d("PackageUpdateManager", "Not saved data and response not empty");
				try {
					pr.setCarrier1Data(Utilities.parseResponse(pr.getResponse1()));
					pr.setStatusCode(pr.getCarrier1Data().getStatusCode());
					pr.setCarrier2Data(Utilities.parseResponse(pr.getResponse2()));
					pr.setUsingSavedData(true);
				} catch(Exception ex2) {
					Log.d("PackageUpdateManager", "Error 2");
					pr.setErrorMsg(pr.getErrorMessage() + Utilities.captureError(ex2) + "\n" + pr.getResponse1());
					pr.setReturnCode(-4);
				}
			}
		}
    	/* end parse data */
	}
	
	/**
	 * Persists only when forced, or when the stored package is not yet delivered and the new
	 * status is above 0, so a delivered package changes only on a forced update. The stored status
	 * and code come from the arguments, not from pr.
	 */
	public static void updateDatabase(Context context, PackageResponse pr, String recentStatus, int newStatusCode) {
		/* update database if necessary */
		if(pr.forceUpdate() || 
				((pr.getPackageData().getStatusCode() != PackageData.DELIVERED_ID && pr.getStatusCode() > 0))) {
			PackageData pd = pr.getPackageData();
			pd.setStatus(recentStatus);
			pd.setStatusCode(newStatusCode);
			pd.setDTTM(System.currentTimeMillis());
			pd.setDetails(pr.getResponse1());	// write unified data to database
			pd.setDetails2(pr.getResponse2());
			try {
				// The database is opened here only when Main.isDualPane() is false.
				if(!Main.isDualPane())
					Utilities.openDB(context);
				Variables.PKG_DB.updatePackage(pd);
				// The focus flag is set before the package list is rebuilt around pd.
				Main.m_appHasFocus = true;
				Main.buildPackages(context, pd);
			} catch(Exception ex) {
				Log.e("packagebuddy", "updating database error", ex);
			}
		}
	}


}
