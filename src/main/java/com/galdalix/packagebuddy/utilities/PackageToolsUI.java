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

public class PackageToolsUI {
	private static final int METHOD_BACKGROUND = 0;
	private static final int FILE_DATE = 1;
	
	public static void backupData(Context context) {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);				
		final int backupMethodPref = Integer.parseInt(sp.getString(Variables.BACKUP_METHOD_PREF, "0"));
		final int backupSavePref = Integer.parseInt(sp.getString(Variables.BACKUP_SAVE_PREF, "0")); // 0 is overwrite, 1 is newdates
		final int backupTimePref = Integer.parseInt(sp.getString(Variables.BACKUP_TIME_PREF, "-1"));
		final long lastBackupPref = sp.getLong(Variables.LAST_BACKUP_PREF, 0); // in seconds, compared on MOST needed to backup
		long waitTime = 0L; // in seconds, for backuptimepref wait time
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
		final long timeNow = System.currentTimeMillis()/1000; // in seconds
		// perform the backup based on preferences
		if (backupTimePref > -1 && 
				backupMethodPref == METHOD_BACKGROUND && 
				timeNow - lastBackupPref > waitTime) {
			// Saved before writing, so a failed write is not retried until the interval passes
			// again.
			sp.edit().putLong(Variables.LAST_BACKUP_PREF, timeNow).commit();
			
			// perfom the backup
			Calendar c = Calendar.getInstance(); 
			// Calendar.MONTH is zero-based. Month and day are padded to two digits for the
			// _MM_DD_YYYY suffix.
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
					// A delivered package with DTTM -1 (never updated) is archived without any age
					// check.
					if (packageData.getStatusCode() == PackageData.DELIVERED_ID &&
							(timeNow-packageData.getDTTM() > autoFileDays || 
							packageData.getDTTM() == -1L)) {
						packageData.setArchived(true);
						// Here the local row is updated first and the sync comes after. Unlike the
						// background version, the package list is not rebuilt.
						Variables.PKG_DB.updatePackage(packageData);
						SyncManager.syncCommand(context, 2, packageData, packageData.getCloudID());
					}
				}
			} catch (Exception e) {				
				// Nothing..
			}
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * Use set carriers to update current packages.
	 */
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
				// Carriers not in MAP_CARRIERS are treated as not needing verification.
				boolean needsVerify = carrier != null && carrier.needsVerify();
				if (Main.m_appHasFocus && 
						Utilities.shouldUpdate(context, packageData) &&
						!needsVerify) {
					//update the packagedata entity
					PackageToolsUI.updatePackage(context, packageData, false, true, false);
				}
			}
		} catch (Exception e) {				
			// Nothing..
		}
		if (c != null)
			c.close();
	}
	
	public static String updatePackage(Context context, PackageData packageData, boolean appendError,
			boolean appendOldStatus, boolean isReturnStatus) {
		String newStatus = null, newDetails = null, newDetailsTwo = "";
		try {
			// get the tracking data
			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			newDetails = Utilities.getResponse(
					packageData, "", sp.getString(Variables.USER_HASH_PREF, ""));
			if (newDetails != null && !newDetails.equals("")) {
				// if verification, set carrierTwoDetails
				if (newDetails.contains("+__+"))	{
					String[] carriers = newDetails
							.split("\\+__\\+");
					newDetails = carriers[0];
					newDetailsTwo = carriers[1];
				}
				// get time, date preferences
				int hour = Integer.parseInt(sp
						.getString(Variables.HOUR_PREF,
								"0"));
				int date = Integer.parseInt(sp
						.getString(Variables.DATE_PREF,
								"0"));
				// parse the newStatus
				ParsedTrackingData parsedData = Utilities
						.parseResponse(newDetails);
				newStatus = parsedData.getLatestStatus(hour, date);


				// modify and update the packagedata entity
				// change timestamp
				packageData.setDTTM(System.currentTimeMillis()); 
																	
				// update only if the status changed and the new status code isn't lower
				if (!packageData.getStatus().equals(
						newStatus)
						&& parsedData.getStatusCode() >= packageData
								.getStatusCode()) {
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
					Variables.PKG_DB.updatePackage(packageData);
				} catch (Exception e) {
					if (appendOldStatus)
						newDetails = packageData.getDetails();
					if (appendError)
						newDetails = newDetails + "\n"
								+ Utilities.captureError(e)
								+ "\n";
					// A failed save reports no new status, even if the status text changed in
					// memory.
					newStatus = null;
				}
			} else {
				if (appendOldStatus)
					newDetails = packageData.getDetails();
			}
		} catch (Exception e) {
			// Any earlier failure returns the stored details when appendOldStatus is set, plus the
			// error text when appendError is set.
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
