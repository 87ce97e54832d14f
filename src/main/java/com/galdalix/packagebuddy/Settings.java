/*
 * Hosts the app settings: on tablets through the settings_fragment layout, otherwise as a four-tab
 * swipeable pager, with ads set up after either. The static setCurrentTab routes tab choices to
 * SettingsDetailFragment on tablets, or otherwise to this class's static pager and index. onPause
 * compares the public static interval pairs to decide whether to reset the scheduled alarm. It
 * also compares the theme read at creation with the stored one to request a redraw. Lifecycle
 * methods toggle Main.m_appHasFocus, which UpdateService checks before starting background work.
 */
package com.galdalix.packagebuddy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.galdalix.packagebuddy.settings.PreferenceInfoListFragment;
import com.galdalix.packagebuddy.settings.PreferenceListFragment;
import com.galdalix.packagebuddy.settings.PreferenceSaveListFragment;
import com.galdalix.packagebuddy.settings.PreferenceUpdateListFragment;
import com.galdalix.packagebuddy.settings.PreferenceVisualListFragment;
import com.galdalix.packagebuddy.structures.OnPreferenceAttachedListener;
import com.galdalix.packagebuddy.utilities.Scheduler;
import com.galdalix.packagebuddypro.R;
import com.galdalix.swipeytabs.SwipeyTabs;
import com.galdalix.swipeytabs.SwipeyTabsPagerAdapter;
import com.galdalix.swipeytabs.SwipeyViewPager;

public class Settings extends SherlockFragmentActivity implements
		OnPreferenceAttachedListener,
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	private SwipeyTabsPagerAdapter m_adapter = null;
	private SwipeyTabs m_tabs;
	private WebView m_adDisplay;
	private AdView m_adView;
	private String m_themePref = "0";
	
	/**
	 * Shared state checked in onPause, which resets the alarm when any new value differs from its
	 * prev counterpart; all start at -1, so pairs nobody sets never trigger a reset.
	 */
	public static int prevBackupInterval = -1, newBackupInterval = -1,
			prevSyncInterval = -1, newSyncInterval = -1, prevUpdateInterval = -1, newUpdateInterval = -1;
	
	private static SwipeyViewPager m_viewPager;
	/**
	 * Last requested tab index, kept so that a pager built later in buildSinglePane opens on it.
	 */
	private static int m_index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and before any view is inflated, or
		// the views keep the default theme.
		setTheme(Utilities.getTheme(this));
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(Main.isTablet()) {
			overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		m_themePref = prefs.getString(Variables.THEME_PREF, "0");
		
		Main.m_appHasFocus = true;
		buildUI();
	} // end onCreate method

	@Override
	public void onResume() {
		super.onResume();

		Utilities.setAdState(Variables.AD_RESUME, m_adDisplay);
		
		Main.m_appHasFocus = true;
	} // end onResume method

	@Override
	public void onPause() {
		Utilities.setAdState(Variables.AD_PAUSE, m_adDisplay);
		
		// if the backup, sync or update intervals have changed
		if(newBackupInterval != prevBackupInterval
				|| newSyncInterval != prevSyncInterval 
				|| newUpdateInterval != prevUpdateInterval) {
			// reset the alarm
			Scheduler.resetAlarm(this, PBBroadcastReceiver.class, false, true, true);
		}
		
		Main.m_appHasFocus = false;
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// if theme has changed, enable redraw
		Main.enableRedraw(!m_themePref.equals(prefs.getString(Variables.THEME_PREF, "0")));
		
		if(Main.isTablet()) {
			overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
		}
		super.onPause();
	} // end onPause method

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_adapter = null;
		// The pager is static, so it is cleared here to keep setCurrentTab from driving a
		// destroyed view; m_index survives for the next build.
		m_viewPager = null;
		m_tabs = null;
		if (m_adView != null) {
			m_adView.destroy();
		}
		m_adView = null;
		m_adDisplay = null;
	} // end onDestroy method

	
	/**
	 * On phones the index is stored even when no pager exists yet, and buildSinglePane applies it
	 * once it runs.
	 */
	public static void setCurrentTab(int index) {
		if(Main.isTablet()) {
			SettingsDetailFragment.setCurrentTab(index);
		} else {
			m_index = index;
			if(m_viewPager != null) {
				m_viewPager.setCurrentItem(index);
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void buildUI() {
		if (Main.isTablet()) {
			try {
				// If the tablet layout cannot be inflated, the single-pane pager layout is set
				// instead; the ad lookups below then run against whichever layout was set.
				setContentView(R.layout.settings_fragment);
			} catch (Exception e) {
				// handles exception if the correct resources
				// aren't available
				buildSinglePane();
			}
		} else {
			buildSinglePane();
		}

		m_adDisplay = (WebView) findViewById(R.id.adsDisplay);
		m_adView = (AdView) findViewById(R.id.adView);
		Utilities.buildAds(this, m_adView, m_adDisplay, false);
	} // end buildUI method

	private void buildSinglePane() {
		setContentView(R.layout.tab_settings);
		m_viewPager = (SwipeyViewPager) findViewById(R.id.settingsViewPager);
		m_tabs = (SwipeyTabs) findViewById(R.id.swipeytabs);

		m_adapter = new SwipeyTabsPagerAdapter(this,
				getSupportFragmentManager(), m_viewPager);
		// The tab order fixes the indices that setCurrentTab uses: 0 Information, 1 Package Lists,
		// 2 Syncing/Backup, 3 Updating.
		m_adapter.addTab("Information", PreferenceInfoListFragment.class, null);
		m_adapter.addTab("Package Lists", PreferenceVisualListFragment.class,
				null);
		m_adapter.addTab("Syncing/Backup", PreferenceSaveListFragment.class,
				null);
		m_adapter.addTab("Updating", PreferenceUpdateListFragment.class, null);
		m_tabs.setAdapter(m_adapter);
		m_viewPager.setAdapter(m_adapter);
		m_viewPager.setOnPageChangeListener(m_tabs);
		m_viewPager.setCurrentItem(m_index);
	}

	public static void setDetails(int index) {
		SettingsDetailFragment.setCurrentTab(index);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is treated as a ringtone pick. The chosen URI is saved as a
		// string, and nothing is written when the result has no data or no URI.
		if (requestCode == PreferenceListFragment.FIRST_REQUEST_CODE) {
			if (data != null) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
		        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);	        	
		        	prefs.edit().putString(Variables.NOTIFY_SOUND_PREF, uri.toString()).commit();
				}
			}
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPreferenceAttached(PreferenceScreen root, int xmlId) {

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		return true;
	}
} // end Settings class
