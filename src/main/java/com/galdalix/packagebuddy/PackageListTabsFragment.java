/*
 * Shows the six package lists as swipeable tabs and builds the list screen's action bar: a refresh
 * item that appears only as a spinner while a refresh runs, then add, settings and a sort submenu.
 * The state lives in static fields so static callers reach it without an instance. setRefreshItem
 * updates the menu item whenever one exists. refreshLists either asks Main to reload the package
 * vectors or rebuilds each list's UI from them. Choosing a sort stores it in the default
 * preferences and has Main rebuild the packages in that order.
 */
package com.galdalix.packagebuddy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.galdalix.packagebuddy.lists.PackageHistoryFragment;
import com.galdalix.packagebuddy.lists.PackageHistoryReceivedFragment;
import com.galdalix.packagebuddy.lists.PackageHistorySentFragment;
import com.galdalix.packagebuddy.lists.PackageListFragment;
import com.galdalix.packagebuddy.lists.PackageListReceiveFragment;
import com.galdalix.packagebuddy.lists.PackageListSendFragment;
import com.galdalix.packagebuddypro.R;
import com.galdalix.swipeytabs.SwipeyTabs;
import com.galdalix.swipeytabs.SwipeyTabsPagerAdapter;
import com.galdalix.swipeytabs.SwipeyViewPager;

/**
 * The package lists as swipeable tabs (active, receiving, sending, history, received, sent), with
 * add, settings and the sort order in the action bar.
 */
public class PackageListTabsFragment extends SherlockFragment
{
	/**
	 * Differs from PackageInformationFragment's refresh id 1, so the two items stay apart if both
	 * fragments add to one menu.
	 */
	private static final int REFRESH_ID = 2;
	/**
	 * The sort submenu; its choices take SORT_ID + 1 + one of Variables' SORT_* values.
	 */
	private static final int SORT_ID = 100;
	/**
	 * Indexed by the sort value itself, so the order must follow Variables' SORT_* numbering with
	 * one title for each value from SORT_DATE_NEW to SORT_NONE.
	 */
	private static final String[] SORT_TITLES = { "Newest first", "Carrier", "Status", "Description", "Tracking number", "Oldest first" };
	
	/**
	 * Static so the static setRefreshItem reaches the item; m_isRefreshing is kept even while no
	 * menu exists, so a menu built later starts in the current state.
	 */
	private static Context m_context = null;
	private static MenuItem m_refreshItem = null;
	private static boolean m_isRefreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called on this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.package_list_tabs_fragment, container, false);
		SwipeyViewPager viewPager = (SwipeyViewPager) view.findViewById(R.id.listViewPager);
		SwipeyTabs tabs = (SwipeyTabs) view.findViewById(R.id.listSwipeyTabs);
		
		SwipeyTabsPagerAdapter adapter = new SwipeyTabsPagerAdapter(getActivity(), getFragmentManager(), viewPager);
		adapter.addTab("Active", PackageListFragment.class, null);
		adapter.addTab("Receiving", PackageListReceiveFragment.class, null);
		adapter.addTab("Sending", PackageListSendFragment.class, null);
		adapter.addTab("History", PackageHistoryFragment.class, null);
		adapter.addTab("Received", PackageHistoryReceivedFragment.class, null);
		adapter.addTab("Sent", PackageHistorySentFragment.class, null);
		// every list is kept built, so refreshLists reaches each of them
		viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
		viewPager.setAdapter(adapter);
		tabs.setAdapter(adapter);
		viewPager.setOnPageChangeListener(tabs);
		
		return view;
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
	 * Rebuilds every list from Main's package vectors.
	 * 
	 * @param context
	 * @param reload true to read the vectors from the database again first; Main then calls back
	 * here once they are built
	 */
	public static void refreshLists(Context context, boolean reload)
	{
		if (reload)
		{
			Main.buildPackages(context);
			return;
		}
		
		PackageListFragment.buildUI();
		PackageListReceiveFragment.buildUI();
		PackageListSendFragment.buildUI();
		PackageHistoryFragment.buildUI();
		PackageHistoryReceivedFragment.buildUI();
		PackageHistorySentFragment.buildUI();
		
		PackageListFragment.resetSelection();
		PackageListReceiveFragment.resetSelection();
		PackageListSendFragment.resetSelection();
		PackageHistoryFragment.resetSelection();
		PackageHistoryReceivedFragment.resetSelection();
		PackageHistorySentFragment.resetSelection();
	}

	/**
	 * Shows a spinner in the action bar while a refresh runs.
	 */
	public static void setRefreshItem(boolean refreshing)
	{
		m_isRefreshing = refreshing;
		
		// Without a menu the call only records the state; onCreateOptionsMenu applies it through
		// its own call here.
		if (m_refreshItem != null && m_context != null)
		{
			// Hidden when idle, so the item never shows as a plain button; this fragment handles
			// no selection of REFRESH_ID.
			m_refreshItem.setVisible(refreshing);
			m_refreshItem.setActionView(refreshing ? new ProgressBar(m_context) : null);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Recorded so onDestroy clears the static item only when this activity still owns it.
		m_context = getActivity();
		m_refreshItem = menu.add(0, REFRESH_ID, 0, "Refreshing");
		m_refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		setRefreshItem(m_isRefreshing);
		
		menu.add(0, R.id.menu_add, 1, "Add")
			.setIcon(R.drawable.ic_add)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, R.id.menu_settings, 2, "Settings")
			.setIcon(R.drawable.ic_settings)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		SubMenu sortMenu = menu.addSubMenu(0, SORT_ID, 3, "Sort");
		int sort = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(Variables.SORT_LIST_PREF, Variables.SORT_DATE_NEW);
		
		// Each choice gets id SORT_ID + 1 + i; with i = 2 that is 103, which onOptionsItemSelected
		// turns back into 103 - 100 - 1 = 2.
		for (int i = Variables.SORT_DATE_NEW; i <= Variables.SORT_NONE; i++)
			sortMenu.add(1, SORT_ID + 1 + i, i, SORT_TITLES[i]).setChecked(i == sort);
		
		// Exclusive checking makes the group act as radio buttons, so checking one sort clears the
		// others.
		sortMenu.setGroupCheckable(1, true, true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Computed for every item, but the add and settings ids are tested first, so they win even
		// if their difference fell in the sort range.
		int sort = item.getItemId() - SORT_ID - 1;
		
		if (item.getItemId() == R.id.menu_add)
		{
			// as the empty list's text does
			if (! Main.showEULA(getActivity()))
			{
				Variables.SELECTED_PKG = null;
				startActivity(new Intent(getActivity(), PackageAdd.class));
			}
			return true;
		}
		else if (item.getItemId() == R.id.menu_settings)
		{
			startActivity(new Intent(getActivity(), Settings.class));
			return true;
		}
		else if (sort >= Variables.SORT_DATE_NEW && sort <= Variables.SORT_NONE)
		{
			// Utilities.createSortQuery reads it when Main builds the lists
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(Variables.SORT_LIST_PREF, sort).commit();
			item.setChecked(true);
			// commit writes synchronously, so the new order is stored before buildPackages reads
			// it.
			Main.buildPackages(getActivity());
			return true;
		}
		
		// Any other id, such as home, goes to the base class.
		return super.onOptionsItemSelected(item);
	}
}
