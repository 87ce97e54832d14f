/*
 * Shows the settings pager inside the tablet detail pane, with the same four tabs in the same
 * order as the single-pane settings screen, so tab indices match. Callers pick a tab through the
 * static setCurrentTab, which records the index and moves the pager if one currently exists.
 * onCreateView applies the recorded index when the view is built.
 */
package com.galdalix.packagebuddy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.galdalix.packagebuddy.settings.PreferenceInfoListFragment;
import com.galdalix.packagebuddy.settings.PreferenceSaveListFragment;
import com.galdalix.packagebuddy.settings.PreferenceUpdateListFragment;
import com.galdalix.packagebuddy.settings.PreferenceVisualListFragment;
import com.galdalix.packagebuddypro.R;
import com.galdalix.swipeytabs.SwipeyTabs;
import com.galdalix.swipeytabs.SwipeyTabsPagerAdapter;
import com.galdalix.swipeytabs.SwipeyViewPager;

/**
 * Displays the settings tabs in the detail pane.
 * 
 */
public class SettingsDetailFragment extends SherlockFragment {
	public static final int EDIT_ID = 1;
	public static final int DELETE_ID = 2;
	public static final int DELIVER_ID = 3;
	public static final int SEND_ID = 4;
	public static final int COPY_ID = 5;
	public static final int CANCEL_ID = 6;

	private SwipeyTabsPagerAdapter adapter = null;
	private static SwipeyViewPager mViewPager;
	private SwipeyTabs mTabs;
	/**
	 * Static, so it is shared across instances and outlives the view; a tab chosen before the
	 * pager exists is still shown once the pager is created.
	 */
	private static int m_index = 0;
	
	/**
	 * Create a new instance of the settings details.
	 */
	public static SettingsDetailFragment newInstance() {
		SettingsDetailFragment f = new SettingsDetailFragment();

		Bundle args = new Bundle();
		// An empty arguments bundle; the shown code reads no arguments.
		f.setArguments(args);

		return f;
	} // end newInstance method
	
	@Override
	public void onDestroy() {
		adapter = null;
		// The static pager is dropped here so that later setCurrentTab calls only store the index.
		mViewPager = null;
		mTabs = null;
		super.onDestroy();
	} //end onDestroy method

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_settings, container, true);
		mViewPager = (SwipeyViewPager) view.findViewById(R.id.settingsViewPager);
		mTabs = (SwipeyTabs) view.findViewById(R.id.swipeytabs);
		adapter = new SwipeyTabsPagerAdapter(getActivity(), getSherlockActivity().getSupportFragmentManager(), mViewPager);
			adapter.addTab("Information", PreferenceInfoListFragment.class, null);
			adapter.addTab("Package Lists", PreferenceVisualListFragment.class, null);
			adapter.addTab("Syncing/Backup", PreferenceSaveListFragment.class, null);
			adapter.addTab("Updating", PreferenceUpdateListFragment.class, null);
			mViewPager.setAdapter(adapter);
			mTabs.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(mTabs);
			// Opens on the last recorded index, which is 0 when none was set.
			mViewPager.setCurrentItem(m_index);
		return view;
	} // end onCreateView method
	
	public static void setCurrentTab(int index) {
		m_index = index;
		if(mViewPager != null) {
			mViewPager.setCurrentItem(index);
		}
	} // end setCurrentTab method

} // end SettingsDetailFragment class
