package com.galdalix.packagebuddy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdalix.packagebuddy.billing.PurchaseDatabase;
import com.galdalix.packagebuddy.utilities.Carrier;
import com.galdalix.packagebuddy.utilities.FileIOManager;
import com.galdalix.packagebuddy.utilities.Notifier;
import com.galdalix.packagebuddy.utilities.PackageDB;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PackageToolsBg;
import com.galdalix.packagebuddy.utilities.SyncManager;
import com.galdalix.packagebuddy.widgets.WidgetProvider;

import java.util.Calendar;

/**
 * Background service. It runs sync, package updates and backup on a worker thread, but only while
 * the app does not have focus.
 */
public class UpdateService extends Service implements Runnable {
	
	private Context context;
	private SharedPreferences prefs;
	
	private PackageData packageData;
	private Cursor cursor;
	private static final int UNIFIED_NOTIFICATION = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public boolean appHasFocus() {
		return Main.m_appHasFocus;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		context = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (!appHasFocus()) {
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		// Intervals are stored as strings. An unset value gives -1, which disables that task; a
		// non-numeric value makes parseInt throw and ends the thread.
		final int backupIntervalPref = Integer.parseInt(prefs.getString(Variables.BACKUP_TIME_PREF, "-1")),
				syncIntervalPref = Integer.parseInt(prefs.getString(Variables.SYNC_INTERVAL_PREF, "-1")),
				updateIntervalPref = Integer.parseInt(prefs.getString(Variables.UPDATE_INTERVAL_PREF, "-1"));
		
		// A process that Main never started holds neither the carriers nor the purchases yet.
		Variables.initCarriers();
		FileIOManager.readCarrierList(context);
		PurchaseDatabase purchaseDb = new PurchaseDatabase(context);
		Utilities.getPurchasesItems(purchaseDb);
		purchaseDb.close();
		
		// Tasks run in a fixed order: sync, then package updates, then backup.
		if(syncIntervalPref > -1) {
			SyncManager.syncWithServer(context, null);
		}
		
		if(updateIntervalPref > -1) {
			updatePackages();
		}
		
		if(backupIntervalPref > -1) {
			PackageToolsBg.backupData(context);
		}
	} // end run method
	
	/**
	 * Updates the status of the packages (if necessary) and sends a notification to the user.
	 */
	private void updatePackages() {
		final int statusPref = Integer.parseInt(prefs.getString(Variables.STATUS_PREF, "0"));
		final int notifyPref = Integer.parseInt(prefs.getString(Variables.NOTIFY_PREF, "0"));
		
		// open the database
		Utilities.openDB(context);
		
		updateStatus(statusPref, notifyPref);
		
		Main.buildPackagesAndRefreshWidget(context);
		
		Log.d("UpdateService", "finished updating");
	} // end updatePackages method
	
	/**
	 * Updates the status of all packages in the database and triggers a notification if necessary.
	 * 
	 * @param statusPref which status changes trigger a notification ( 0 = all changes, 1 = on delivery, 2 = out for delivery, 3 = out for + on delivery )
	 * @param notifyPref how notifications are sent ( 0 = one unified notification, otherwise one per package )
	 */
	private void updateStatus(int statusPref, int notifyPref) {
		boolean updated = false;
		try {
			int numMsgs = 0, pkgID = -1;
			boolean hasVerify = false, isDelivered = false, isOutFor = false, isBoth = false;
			String notifyString = "";
			Carrier carrier = null;
			String newStatus = "";

			cursor = Variables.PKG_DB.getAllPackages(
					PackageDB.FILTEROUT_ARCHIVE, null);
			// Moves to the first row, then advances once per pass. getCount bounds the loop, so an
			// empty cursor skips it.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {				
				// build the package data object
				packageData = new PackageData(cursor);

				// find if the carriers service has a validation system
				carrier = Variables.MAP_CARRIERS.get(packageData.getCarrier());
				// Carriers missing from the map are treated as needing no verification.
				hasVerify = (carrier == null) ? false : carrier.needsVerify();

				// if the package has already been delivered
				isDelivered = (packageData.getStatusCode() >= PackageData.DELIVERED_ID);
				
				// if the app does not have focus
				if (!appHasFocus()) {
					// if we should update the package and no verification is needed
					if (Utilities.shouldUpdate(this, packageData) && !isDelivered && !hasVerify) {
						newStatus = PackageToolsBg.updatePackage(context, packageData,
								false, true, true);
						
						if(newStatus != null) {
							// Lowercased so the "for delivery" checks below match regardless of
							// case.
							newStatus = newStatus.toLowerCase();

							// if status has changed to delivered and
							// it was originally pending
							isDelivered = (packageData.getStatusCode() >= PackageData.DELIVERED_ID);

							// if the alert should send on out for delivery and the status
							// has changed to out for delivery
							isOutFor = (statusPref == 2 && newStatus.contains("for delivery"));

							// if both out for delivery and delivered triggers are set and
							// the package has been delivered or is out for delivery
							isBoth = (statusPref == 3 && (isDelivered || newStatus.contains("for delivery")));

							// if the status preference is set to all updates or delivered notifies
							// are on and the status has changed to delivered
							if (statusPref == 0 || (statusPref == 1 && isDelivered) || isOutFor || isBoth) {
								// increase the number of updates made
								numMsgs++;

								// Keeps the ID of the last matching package, so a single-update
								// notification can point to it.
								if (notifyPref == UNIFIED_NOTIFICATION) {
									// add the unified message
									pkgID = packageData.getID();
									notifyString += buildSingleNotify(
											packageData.getDescription(),
											packageData.getRealTracknum(),
											newStatus, true);
								} else {
									String description = (packageData
											.getDescription().equals("")) ? packageData
											.getRealTracknum() : packageData
											.getDescription();

									Notifier.sendNotification(context,
											description, buildSingleNotify(
													packageData.getDescription(),
													packageData.getRealTracknum(),
													newStatus, false), (i+777), true,
											packageData.getID());
								}
							}
						}
					}
				}

				cursor.moveToNext();
			}

			if (notifyPref == UNIFIED_NOTIFICATION) {
				// Several updates produce one summary with no package ID, one update is linked to
				// its package, and zero updates send nothing.
				if (numMsgs > 1) {
					Notifier.sendNotification(context, "Package Updates",
							notifyString, 777, false, -1);
				} else if (numMsgs == 1) {
					Notifier.sendNotification(context, "Package Updates",
							notifyString, 777, true, pkgID);
				}
			}
			updated = true;
		} catch (Exception e) {
			Log.e("UpdateService", "updating packages failed", e);
		}

		// Runs after the try, so the cursor is closed even if the loop throws.
		if (cursor != null) {
			cursor.close();
		}
		
		// store the current time as system time in milliseconds, once every package was gone through
		if (updated)
			prefs.edit().putLong(Variables.LAST_UPDATE_PREF, System.currentTimeMillis()).commit();
		
		// stop the service
		stopSelf();
	} // end updateStatus method

	/**
	 * Builds the notification text for a single package, prefixed with the
	 * package name when used in the unified notification.
	 */
	private String buildSingleNotify(String desc, String trackID, String status,
			boolean unified) {
		String notifyString = "";

		if (unified) {
			// An empty description falls back to the tracking number. Unified text reads "Package:
			// name\nstatus\n\n"; otherwise only "status\n\n".
			notifyString += (desc.equals("")) ? "Package: " + trackID + "\n"
					: "Package: " + desc + "\n";
		}
		notifyString += status + "\n\n";

		return notifyString;
	} // end buildSingleNotify method
	
	/**
	 * Refresh the widgets on the user's homescreen.
	 * 
	 * @param con - the Context to associate the home screen.
	 */
	public void refreshWidget(Context con) {
		Intent update = new Intent(con, WidgetProvider.class);
		update.putExtra(Variables.PKG_NAME + ".updateWidget", true);
		
		PendingIntent pi = PendingIntent.getBroadcast(con, 0, update, 0);
		
		// now
		final Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
		// Adding zero seconds leaves the time at now, so the RTC alarm fires at once without
		// waking the device.
		time.add(Calendar.SECOND, 0);
		
		// schedule the alarm
		AlarmManager am = (AlarmManager) con.getSystemService(
				Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, time.getTimeInMillis(), pi);
	} // end refreshWidget method

} // end UpdateService class
