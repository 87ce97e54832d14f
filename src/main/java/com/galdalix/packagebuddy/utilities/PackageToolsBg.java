/*
 * Background routines that run a scheduled backup, archive delivered packages and refresh tracking
 * status for the list held in Variables.PKG_DB. updatePackages walks the non-archived rows and
 * passes each eligible PackageData to updatePackage, which fetches a carrier response, parses it
 * and writes the row back. moveDeliveredPackages walks the same rows to archive and sync delivered
 * ones, then rebuilds the list through Main.buildPackages. Both list routines swallow exceptions
 * and then close their cursor, so a throwing row ends that pass quietly.
 */
package com.galdalix.packagebuddy.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.parsers.ParsedTrackingData;

import java.util.Calendar;

public class PackageToolsBg {
	/**
	 * METHOD_BACKGROUND matches the BACKUP_METHOD_PREF value that allows this automatic backup.
	 * FILE_DATE matches the BACKUP_SAVE_PREF value that adds the date to the file name instead of
	 * overwriting one file.
	 */
	private static final int METHOD_BACKGROUND = 0;
	private static final int FILE_DATE = 1;
	
	public static void backupData(Context context) {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);				
		// Preferences are stored as strings; a non-numeric value makes parseInt throw out of this
		// method.
		final int backupMethodPref = Integer.parseInt(sp.getString(Variables.BACKUP_METHOD_PREF, "0"));
		final int backupSavePref = Integer.parseInt(sp.getString(Variables.BACKUP_SAVE_PREF, "0")); // 0 is overwrite, 1 is newdates
		// The default -1 fails the backupTimePref > -1 check below, so the backup is off until the
		// user picks an interval.
		final int backupTimePref = Integer.parseInt(sp.getString(Variables.BACKUP_TIME_PREF, "-1"));
		final long lastBackupPref = sp.getLong(Variables.LAST_BACKUP_PREF, 0); // in seconds, compared on MOST needed to backup
		long waitTime = 0L; // in seconds, for backuptimepref wait time
        // Maps the interval choice to seconds, so choice 2 gives 3 * 86400 = 259200. Any other
        // value leaves 0, and then any elapsed second is enough.
        switch (backupTimePref) {
	        case 0: // 1 day
	        	waitTime = 86400L;
	        	break;
	        case 1: // 2 days
	        	waitTime = 172800L;
	        	break;
	        case 2: // 3 days
	        	waitTime = 259200L;
	        	break;
	        case 3: // 5 days
	        	waitTime = 432000L;
	        	break;
	        case 4: // 1 week
	        	waitTime = 604800;
	        	break;
	        case 5:
	        	waitTime = 2592000; // 1 month, 30 days?
	        	break;
		}
		// Converted to seconds so it can be compared with LAST_BACKUP_PREF.
		final long timeNow = System.currentTimeMillis()/1000; // in seconds
		// perform the backup based on preferences
		if (backupTimePref > -1 && 
				backupMethodPref == METHOD_BACKGROUND &&
				timeNow - lastBackupPref > waitTime) {
			// The stamp is saved before the file is written, so the next interval counts from this
			// attempt whatever the write does.
			sp.edit().putLong(Variables.LAST_BACKUP_PREF, timeNow).commit();
			
			// perfom the backup
			Calendar c = Calendar.getInstance(); 
			// Calendar.MONTH is zero-based, hence +1, and single digits are zero-padded; month
			// index 2 and day 5 give "tracking_list_bkp_03_05_" plus the year.
			String month = Integer.toString(c.get(Calendar.MONTH)+1);
			String date = Integer.toString(c.get(Calendar.DATE));
			String year = Integer.toString(c.get(Calendar.YEAR)); 
			if (c.get(Calendar.MONTH)+1 < 10)
				month = "0"+month;
			if (c.get(Calendar.DATE) < 10)
				date = "0"+date;
			
			// create filename and call writeToFile
			String fileName = "tracking_list_bkp";
			if (backupSavePref == FILE_DATE) {
				fileName += "_"+month+"_"+date+"_"+year;
			}
			// write to file
			FileIOManager.writeToFile(context, fileName, false, true);
		}
	}
	

	public static void moveDeliveredPackages(Context context, long autoFileDays) {
		// Zero or a negative value turns auto-archiving off.
		if (autoFileDays > 0) {
			Cursor c = null;
			try {
				long timeNow = System.currentTimeMillis();
				// archive delivered packages that have been delivered long ago
				c = Variables.PKG_DB.getAllPackages(
						PackageDB.FILTEROUT_ARCHIVE, null); // get current packages
				while (c.moveToNext()) {
					PackageData packageData = 
							new PackageData(c);
					// Both timeNow and DTTM are in milliseconds, and autoFileDays is compared
					// directly with that difference. A DTTM of -1 archives the delivered package
					// at once.
					if (packageData.getStatusCode() == PackageData.DELIVERED_ID &&
							(timeNow-packageData.getDTTM() > autoFileDays || 
							packageData.getDTTM() == -1L)) {
						packageData.setArchived(true);
						// The sync command 2 with the archived entity and its cloud id is sent
						// before the local row is updated.
						SyncManager.syncCommand(context, 2, packageData, packageData.getCloudID());
						Variables.PKG_DB.updatePackage(packageData);
					}
				}
				// Reached only when the whole loop runs without an exception.
				Main.buildPackages(context);
			} catch (Exception e) {				
				// Nothing..
			}
			if (c != null)
				c.close();
		}
	}

	public static void updatePackages(Context context) {
		Cursor c = null;
		try {
			c = Variables.PKG_DB.getAllPackages(
					PackageDB.FILTEROUT_ARCHIVE, null); // get current packages
			while (c.moveToNext()) {
				PackageData packageData = 
						new PackageData(c);
				// don't check for verification
				Carrier carrier = Variables.MAP_CARRIERS.get(packageData.getCarrier());
				boolean needsVerify = carrier != null && carrier.needsVerify();
				// Refreshes only while the app has focus, when shouldUpdate allows it and the
				// carrier does not need verification. Old details are kept on failure and the
				// returned text is discarded.
				if (Main.m_appHasFocus && 
						Utilities.shouldUpdate(context, packageData) &&
						!needsVerify) {
					//update the packagedata entity
					PackageToolsBg.updatePackage(context, packageData, false, true, false);
				}
			}
		} catch (Exception e) {				
			// Nothing..
		}
		if (c != null)
			c.close();
	}
	
	/**
	 * Returns the new status when isReturnStatus is true, which is null if nothing changed or a
	 * step failed. Otherwise it returns the details text: the raw response, the stored details
	 * when appendOldStatus is true and nothing was fetched or a step threw, with the error text
	 * added when appendError is true.
	 */
	public static String updatePackage(Context context, PackageData packageData, boolean appendError,
			boolean appendOldStatus, boolean isReturnStatus) {
		String newStatus = null, newDetails = null, newDetailsTwo = "";
		try {
			// get the tracking data
			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Any exception from here on, including a split with no second part, goes to the outer
			// catch.
			newDetails = Utilities.getResponse(
					packageData, "", sp.getString(Variables.USER_HASH_PREF, ""));
			if (newDetails != null && !newDetails.equals("")) {
				// if verification, set carrierTwoDetails
				if (newDetails.contains("+__+"))	{
					// A response "A+__+B" gives "A" as the main details and "B" as the second
					// carrier's details.
					String[] carriers = newDetails
							.split("\\+__\\+");
					newDetails = carriers[0];
					newDetailsTwo = carriers[1];
				}
				// get time, date preferences
				int hour = Integer.parseInt(sp
						.getString(Variables.HOUR_PREF,
								"0"));
				// Hour and date format preferences decide how getLatestStatus renders the newest
				// event.
				int date = Integer.parseInt(sp
						.getString(Variables.DATE_PREF,
								"0"));
				// parse the newStatus
				ParsedTrackingData parsedData = Utilities
						.parseResponse(newDetails);
				// After this line the DTTM is updated and the row is saved even when the status is
				// unchanged, so the refresh time always moves forward.
				newStatus = parsedData.getLatestStatus(hour, date);
				
				// modify and update the packagedata entity
				// change timestamp
				packageData.setDTTM(System.currentTimeMillis()); 
																	
				// update only if the status changed and the new status code isn't lower
				if (!packageData.getStatus().equals(
						newStatus)
						&& parsedData.getStatusCode() >= packageData
								.getStatusCode()) {
					// Reached only when the status text differs and the parsed code is not lower.
					// A stored DELIVERED_ID (2) and a parsed TRANSIT_ID (1) skip this and return a
					// null status.
					packageData.setStatus(newStatus);
					packageData.setStatusCode(parsedData
							.getStatusCode());
					packageData.setDetails(newDetails);
					packageData.setDetails2(newDetailsTwo);
				} else
					newStatus = null; // specify that there is not a new
										// state for this item
				// update database
				try {
					// A failed write nulls the status, so a caller asking for the status sees no
					// change.
					Variables.PKG_DB.updatePackage(packageData);
				} catch (Exception e) {
					if (appendOldStatus)
						newDetails = packageData.getDetails();
					if (appendError)
						newDetails = newDetails + "\n"
								+ Utilities.captureError(e)
								+ "\n";
					newStatus = null;
				}
			} else {
				// An empty or null response leaves the package untouched and the status null.
				if (appendOldStatus)
					newDetails = packageData.getDetails();
			}
		} catch (Exception e) {
			// When the fetch or parse throws, nothing is saved and the status stays null.
			if (appendOldStatus)
				newDetails = packageData.getDetails();
			if (appendError)
				newDetails = newDetails + "\n"
							+ Utilities.captureError(e)
							+ "\n";
		}
		// send response
		return isReturnStatus ? newStatus : newDetails;
	}
	
}
