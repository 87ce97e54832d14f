/*
 * Shows the top-level settings list and links each of its four entries to a Settings.setDetails
 * code: info 0, visual 1, save 2 and update 3.
 */
package com.galdalix.packagebuddy.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.galdalix.packagebuddy.Settings;
import com.galdalix.packagebuddypro.R;

public class SettingsListFragment extends PreferenceListFragment {
	private Preference  visualPrefP, infoPrefP, savePrefP, updatePrefP;
	
	public SettingsListFragment() {
		xmlId = R.xml.settings_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // These literal keys must match keys in the settings_list XML, because a key that is not
        // found leaves a null Preference and the listener setup below throws.
        visualPrefP = findPreference("visualSettingsPref");
        infoPrefP = findPreference("infoSettingsPref");
        savePrefP = findPreference("saveSettingsPref");
        updatePrefP = findPreference("updateSettingsPref");
        
        visualPrefP.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning true marks the click as handled by this listener.
				Settings.setDetails(1);
				return true;
			}
        });
        
        infoPrefP.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Settings.setDetails(0);
				return true;
			}
        });
        
        savePrefP.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Settings.setDetails(2);
				return true;
			}
        });
        
        updatePrefP.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Settings.setDetails(3);
				return true;
			}
        });
	}
}
