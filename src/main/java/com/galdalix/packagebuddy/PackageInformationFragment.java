package com.galdalix.packagebuddy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.galdalix.packagebuddy.information.PackageDetailsFragment;
import com.galdalix.packagebuddy.information.PackageMapFragment;
import com.galdalix.packagebuddy.information.PackageShareFragment;
import com.galdalix.packagebuddy.information.PackageWebFragment;
import com.galdalix.packagebuddypro.R;
import com.galdalix.swipeytabs.SwipeyTabs;
import com.galdalix.swipeytabs.SwipeyTabsPagerAdapter;
import com.galdalix.swipeytabs.SwipeyViewPager;

/**
 * The selected package's tabs: 0 share, 1 details, 2 map, 3 the carrier's web page; with a
 * refresh item for the details in the action bar.
 */
public class PackageInformationFragment extends SherlockFragment
{
	private static final int REFRESH_ID = 1;
	
	/**
	 * True while this fragment is stopped; the details are then not built.
	 */
	public static boolean m_isStopped = false;
	
	/**
	 * Static so setCurrentTab reaches the pager without an instance; the index is kept so a pager
	 * made later opens on it.
	 */
	private static SwipeyViewPager m_viewPager = null;
	private static int m_index = 1;
	
	private static Context m_context = null;
	private static MenuItem m_refreshItem = null;
	private static boolean m_isRefreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.package_information_fragment, container, false);
		m_viewPager = (SwipeyViewPager) view.findViewById(R.id.infoViewPager);
		SwipeyTabs tabs = (SwipeyTabs) view.findViewById(R.id.infoSwipeyTabs);
		
		SwipeyTabsPagerAdapter adapter = new SwipeyTabsPagerAdapter(getActivity(), getFragmentManager(), m_viewPager);
		adapter.addTab("Share", PackageShareFragment.class, null);
		adapter.addTab("Details", PackageDetailsFragment.class, null);
		adapter.addTab("Map", PackageMapFragment.class, null);
		adapter.addTab("Web", PackageWebFragment.class, null);
		// every tab is kept built, so the details reach the share, map and web tabs
		m_viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
		m_viewPager.setAdapter(adapter);
		tabs.setAdapter(adapter);
		m_viewPager.setOnPageChangeListener(tabs);
		m_viewPager.setCurrentItem(m_index);
		
		return view;
	}

	@Override
	public void onStart()
	{
		m_isStopped = false;
		super.onStart();
	}

	@Override
	public void onStop()
	{
		m_isStopped = true;
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		m_viewPager = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		// a newer Main may hold the menu by now
		if (m_context == getActivity())
		{
			m_refreshItem = null;
			m_context = null;
		}
		super.onDestroy();
	}

	/**
	 * Jumps to the tab, as callers pick it while opening a package.
	 */
	public static void setCurrentTab(int index)
	{
		m_index = index;
		
		if (m_viewPager != null)
			m_viewPager.setCurrentItem(index, false);
	}

	/**
	 * Shows a spinner in place of the refresh item while the details are fetched.
	 */
	public static void setRefreshItem(boolean refreshing)
	{
		m_isRefreshing = refreshing;
		
		if (m_refreshItem != null && m_context != null)
			m_refreshItem.setActionView(refreshing ? new ProgressBar(m_context) : null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		m_context = getActivity();
		m_refreshItem = menu.add(0, REFRESH_ID, 0, "Refresh");
		m_refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		setRefreshItem(m_isRefreshing);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// up goes back to the list
			case android.R.id.home:
				if (! Main.isDualPane())
					getActivity().onBackPressed();
				return true;
			case REFRESH_ID:
				if (Variables.SELECTED_PKG != null && ! m_isRefreshing)
					PackageDetailsFragment.updatePackageDetails(true, true);
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
