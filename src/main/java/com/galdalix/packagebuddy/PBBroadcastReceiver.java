/*
 * Re-arms the app's alarm through Scheduler after the device finishes booting, and again whenever
 * a broadcast carrying extras arrives.
 */
package com.galdalix.packagebuddy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdalix.packagebuddy.utilities.Scheduler;

public class PBBroadcastReceiver extends BroadcastReceiver
{  
	
	@Override
    public void onReceive(Context context, Intent intent) 
    {
    	// if you were loaded at boot, restart the scheduler/broadcast
    	if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
    	{
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		
    		// Each interval is stored as a string and -1 means unset, so after boot the alarm is
    		// reset only if at least one interval is set.
    		int backupIntervalPref = Integer.parseInt(prefs.getString(Variables.BACKUP_TIME_PREF, "-1"));
    		int syncIntervalPref = Integer.parseInt(prefs.getString(Variables.SYNC_INTERVAL_PREF, "-1"));
    		int updateIntervalPref = Integer.parseInt(prefs.getString(Variables.UPDATE_INTERVAL_PREF, "-1"));
    		
    		if (backupIntervalPref > -1 || syncIntervalPref > -1 || updateIntervalPref > -1)
    			Scheduler.resetAlarm(context, PBBroadcastReceiver.class, false, true, false);
    	}
    	
    	Bundle bundle = intent.getExtras();
    	
    	if (bundle != null)
    	{
    		// The alert extra defaults to false when absent and is passed on to the scheduler.
    		boolean alert = bundle.getBoolean(Variables.PKG_NAME + ".alert");
			Log.d("BroadcastReceiver", "Starting Service: " + alert);
			Scheduler.resetAlarm(context, PBBroadcastReceiver.class, alert, true, false);
    	}
    }
}
