/*
 * Shows the update preferences screen and keeps the status, notification and quiet-hour options
 * enabled only while the chosen update interval is above -1. onCreate looks up the preferences and
 * records the stored interval in Settings.prevUpdateInterval and Settings.newUpdateInterval. It
 * then sets the enabled states and attaches two listeners. The change listener records each newly
 * chosen interval in newUpdateInterval and recomputes the same states. The quiet checkbox listener
 * ties the quiet start and end lists to that checkbox. Both listeners use the fields filled in
 * onCreate.
 */
package com.galdalix.packagebuddy.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.RingtonePreference;

import com.galdalix.packagebuddy.Settings;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddypro.R;

public class PreferenceUpdateListFragment extends PreferenceListFragment {
	
	private ListPreference updateIntervalPrefL, statusPrefL, notifyPrefL, notifyStylePrefL, quietStartPrefL, quietEndPrefL;
	private RingtonePreference notifySoundPrefP;
	private CheckBoxPreference notifyVibratePrefCB, quietPrefCB;
	
	
	public PreferenceUpdateListFragment() {
		// The inherited xmlId names the preference XML resource for this screen.
		xmlId = R.xml.update_preferences;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    updateIntervalPrefL = (ListPreference) findPreference(Variables.UPDATE_INTERVAL_PREF);
	    statusPrefL = (ListPreference) findPreference(Variables.STATUS_PREF);
	    notifyPrefL = (ListPreference) findPreference(Variables.NOTIFY_PREF);
	    notifyStylePrefL = (ListPreference) findPreference(Variables.NOTIFY_STYLE_PREF);
	    notifySoundPrefP = (RingtonePreference) findPreference(Variables.NOTIFY_SOUND_PREF);
	    notifyVibratePrefCB = (CheckBoxPreference) findPreference(Variables.NOTIFY_VIBRATE_PREF);
	    
		// The list value must be a decimal integer string, or parseInt throws.
		Settings.prevUpdateInterval = Integer.parseInt(updateIntervalPrefL.getValue());
		// Both start equal here, and only the change listener below moves newUpdateInterval, so a
		// difference between them means the user picked a new interval.
		Settings.newUpdateInterval = Settings.prevUpdateInterval;
		boolean enable=false;
		
		// For example, a stored "-1" leaves enable false, while "0" or "30" makes it true.
		if (Settings.prevUpdateInterval > -1)
			enable = true;
		
		statusPrefL.setEnabled(enable);
	    notifyPrefL.setEnabled(enable);
	    notifyStylePrefL.setEnabled(enable);
	    notifySoundPrefP.setEnabled(enable);
	    notifyVibratePrefCB.setEnabled(enable);
		updateIntervalPrefL.setOnPreferenceChangeListener(updateChangeListener);
		
		quietPrefCB = (CheckBoxPreference) findPreference(Variables.QUIET_PREF);
		quietStartPrefL = (ListPreference) findPreference(Variables.QUIET_START_PREF);
		quietEndPrefL = (ListPreference) findPreference(Variables.QUIET_END_PREF);
		
		quietPrefCB.setEnabled(enable);
		// The quiet start and end lists need both an active interval and a checked quiet checkbox.
		quietStartPrefL.setEnabled(enable&&quietPrefCB.isChecked());
		quietEndPrefL.setEnabled(enable&&quietPrefCB.isChecked());
		quietPrefCB.setOnPreferenceClickListener(quietPrefListener);
	}

	@Override
	public void onDestroy() {
		updateIntervalPrefL = null;
		statusPrefL = null;
		notifyPrefL = null;
		notifyStylePrefL = null;
		notifySoundPrefP = null;
		quietPrefCB = null;
		quietStartPrefL = null;
		quietEndPrefL = null;
		super.onDestroy();
	}
	
	private OnPreferenceChangeListener updateChangeListener = new OnPreferenceChangeListener() {
		@Override  
	    public boolean onPreferenceChange(Preference preference, Object newValue) { 
			// ListPreference passes its new value as a String, which must parse as an integer.
			Settings.newUpdateInterval = Integer.parseInt((String) newValue);
			boolean enable=false;
			
			if (Settings.newUpdateInterval > -1)
				enable = true;
			    
		    statusPrefL.setEnabled(enable);
		    notifyPrefL.setEnabled(enable);
		    notifyStylePrefL.setEnabled(enable);
		    notifySoundPrefP.setEnabled(enable);
		    notifyVibratePrefCB.setEnabled(enable);
		    quietPrefCB.setEnabled(enable);
		    quietStartPrefL.setEnabled(enable&&quietPrefCB.isChecked());
		    quietEndPrefL.setEnabled(enable&&quietPrefCB.isChecked());
		    
		    // Returning true lets the new value be saved.
		    return true;
       }
    };
    
    private OnPreferenceClickListener quietPrefListener = new OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// This ignores the interval because quietPrefCB is disabled whenever the interval is
			// -1, so it can only be clicked while updates are on.
			quietStartPrefL.setEnabled(quietPrefCB.isChecked());
			quietEndPrefL.setEnabled(quietPrefCB.isChecked());
			return true;
		}
		
	};
}
