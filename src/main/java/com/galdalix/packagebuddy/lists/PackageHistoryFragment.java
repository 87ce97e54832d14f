/*
 * Shows the archived packages from Main.archivePackageData in a ListView with a count label. The
 * list state is kept in static fields so that other fragments can call buildUI and resetSelection
 * without an instance. onCreateView stores the context and views and sets a flag; until then
 * buildUI does nothing, and afterwards it copies the list into m_packageData and builds a new
 * adapter. A tap stores the package in Variables.SELECTED_PKG and either opens the information
 * fragment (single pane) or highlights the row and clears the other lists' selections (dual pane).
 * A long press starts an action mode whose menu acts on the long-pressed package.
 */
package com.galdalix.packagebuddy.lists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.PackageAdd;
import com.galdalix.packagebuddy.PackageInformationFragment;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.information.PackageDetailsFragment;
import com.galdalix.packagebuddy.information.PackageShareFragment;
import com.galdalix.packagebuddy.structures.PackageAdapter;
import com.galdalix.packagebuddy.utilities.PackageDB;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.SyncManager;
import com.galdalix.packagebuddypro.R;

public class PackageHistoryFragment extends SherlockFragment {
	protected static String filter = PackageDB.FILTEROUT_ACTIVE;
	/**
	 * Array snapshot of Main.archivePackageData taken by buildUI; row positions from clicks index
	 * into it, so it must match the adapter's data. It is null until buildUI first runs.
	 */
	public static PackageData[] m_packageData = null;

	private static Context m_context;
	private static ListView m_listView;
	private static TextView m_tvCount = null;
	private static PackageAdapter m_adapter = null;
	/**
	 * m_selection is the tapped or selected row and m_longSelection the long-pressed row; -1 means
	 * no row.
	 */
	private static int m_selection = -1, m_longSelection = -1;
	private static boolean m_isViewCreated = false;
	private View m_view = null;
	/**
	 * Kept so that a plain tap can end an open action mode.
	 */
	private ActionMode m_mode = null;

	/**
	 * These IDs are used both when adding items in onCreateActionMode and when dispatching in
	 * onActionItemClicked, so the two must stay in step.
	 */
	public static final int EDIT_ID = 1;
	public static final int DELETE_ID = 2;
	public static final int DELIVER_ID = 3;
	public static final int ARCHIVE_ID = 4;
	public static final int SEND_ID = 5;
	public static final int COPY_ID = 6;

	public static PackageHistoryFragment newInstance(Context context) {
		return new PackageHistoryFragment();
	}

	@Override
	public void onCreate(Bundle p_savedInstanceState) {
		super.onCreate(p_savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater p_inflater,
			ViewGroup p_container, Bundle p_savedInstanceState) {
		this.m_view = p_inflater.inflate(R.layout.list_package_history,
				p_container, false);

		// Stored statically because the static buildUI needs a context to build the adapter.
		m_context = getActivity();
		m_tvCount = (TextView) this.m_view.findViewById(R.id.tvCount);
		m_listView = (ListView) this.m_view.findViewById(R.id.list);
		m_listView.setOnItemClickListener(listViewListener);
		m_listView.setOnItemLongClickListener(longListViewListener);

		// Must be set before buildUI, whose guard returns early while it is false.
		m_isViewCreated = true;

		buildUI();

		return this.m_view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Static rebuilds wait for the next view; the old views and activity are let go.
		m_isViewCreated = false;
		m_context = null;
		m_listView = null;
		m_tvCount = null;
	}

	/**
	 * Indexes the last snapshot, so it throws if buildUI has not yet run or the index is out of
	 * range.
	 */
	public static PackageData getPackage(int p_index) {
		return m_packageData[p_index];
	}

	/**
	 * Resets the adapter and applies a neutral selection
	 */
	public static void resetSelection() {
		// In dual pane the highlight follows the selected package's index in the archive list;
		// indexOf gives -1 when that package is not archived, so no row is highlighted. In single
		// pane the highlight is always -1.
		m_selection = Main.isDualPane() ? Main.archivePackageData
				.indexOf(Variables.SELECTED_PKG) : -1;
		m_longSelection = -1;
		// The adapter stays null until buildUI has run once with a view present.
		if (m_adapter != null) {
			m_adapter.setSelectItem(m_selection);
			m_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * This method builds or rebuilds the package list and updates the count.
	 */
	public static void buildUI() {
		// Returns silently without a view or data; onCreateView calls it again once the view
		// exists.
		if (m_context == null || !m_isViewCreated
				|| Main.archivePackageData == null)
			return;

		// Convert ArrayList to an array
		m_packageData = new PackageData[Main.archivePackageData.size()];
		m_packageData = Main.archivePackageData.toArray(m_packageData);

		// Update the package count
		m_tvCount.setText(Integer.toString(Main.archivePackageData.size())
				+ " PACKAGE" + (Main.archivePackageData.size() != 1 ? "S" : ""));

		// Update the list view
		m_adapter = new PackageAdapter(m_context, R.layout.listview_packages,
				m_packageData);

		// indexOf gives -1 when the selected package is not in this list. The highlight is drawn
		// only in dual pane, but the list scrolls to m_selection in either mode.
		m_selection = Main.archivePackageData.indexOf(Variables.SELECTED_PKG);
		m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
		m_listView.setAdapter(m_adapter);
		m_listView.setSelection(m_selection);
	}

	/**
	 * +++ ActionMode Class +++
	 */
	private final class AppActionMode implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode p_mode, Menu p_menu) {
			// The icon variant is picked from the theme so that icons contrast with the action
			// bar.
			boolean isLight = Utilities
					.isThemeLight(PackageHistoryFragment.this
							.getSherlockActivity());
			// Edit and delete are always shown; the remaining items appear only if there is room.
			p_menu.add(0, EDIT_ID, 1, R.string.menu_edit_pkg)
					.setIcon(
							isLight ? R.drawable.ic_edit_light
									: R.drawable.ic_edit_dark).setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
			p_menu.add(0, DELETE_ID, 1, R.string.menu_delete_pkg).setIcon(
					isLight ? R.drawable.ic_delete_light
							: R.drawable.ic_delete_dark).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			p_menu.add(0, DELIVER_ID, 1, R.string.menu_mark)
					.setIcon(
							isLight ? R.drawable.ic_delivered_light
									: R.drawable.ic_delivered_dark)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			p_menu.add(0, SEND_ID, 1, R.string.menu_share)
					.setIcon(
							isLight ? R.drawable.ic_share_light
									: R.drawable.ic_share_dark).setShowAsAction(
							MenuItem.SHOW_AS_ACTION_IF_ROOM);
			p_menu.add(0, COPY_ID, 1, R.string.menu_copy)
					.setIcon(
							isLight ? R.drawable.ic_copy_light
									: R.drawable.ic_copy_dark).setShowAsAction(
							MenuItem.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode p_mode, Menu p_menu) {
			// Returning false reports that the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode p_mode,
				MenuItem p_item) {
			// Finishing first triggers onDestroyActionMode, which restores the normal highlight.
			// m_longSelection is not cleared there, so the index below still holds.
			p_mode.finish();

			try {
				// Throws when no long-press has set m_longSelection (-1); the outer catch logs it
				// and no action runs.
				final PackageData packageData = m_packageData[m_longSelection];
				switch (p_item.getItemId()) {
				case EDIT_ID:
					// The package to edit is handed over through a static field before PackageAdd
					// is started.
					PackageAdd.EDIT_PKG = packageData;
					Intent intent = new Intent(getActivity(), PackageAdd.class);
					startActivity(intent);
					break;
				case DELETE_ID:
					AlertDialog.Builder saveAlert = Utilities.createAlert(
							getActivity(), R.string.title_delete,
							R.string.msg_delete);

					// The negative button has no listener and only dismisses the dialog.
					saveAlert.setNegativeButton(R.string.alert_no, null);
					saveAlert.setPositiveButton(R.string.alert_yes,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Cursor c = null;
									try {
										Variables.PKG_DB
												.deletePackage(packageData
														.getID());
										// Update the main package list
										Main.buildPackages(getActivity());

										// After the local delete, other rows with the same
										// tracking number and carrier are looked up. The cloud
										// delete (command 0) is sent only when none remain, so a
										// remaining duplicate keeps its cloud copy.
										c = Variables.PKG_DB.getPackage(
												packageData.getTracknum(),
												packageData.getCarrierCode());
										if (c != null && c.getCount() == 0) {
											// Issue cloud delete command
											SyncManager.syncCommand(
													getActivity(), 0,
													packageData,
													packageData.getCloudID());
										}
									} catch (Exception e) {
										Log.e("packagebuddy",
												"deleting from database error",
												e);
									}
									// Closed outside the try so that the cursor is released even
									// when the delete or sync throws.
									if (c != null)
										c.close();
								}
							});
					saveAlert.show();
					break;
				case DELIVER_ID:
					try {
						// The status is changed on the in-memory object and then written back
						// through updatePackage.
						packageData.setStatusCode(PackageData.DELIVERED_ID);
						Variables.PKG_DB.updatePackage(packageData);
						// Update the main package list
						Main.buildPackages(getActivity());

						Toast.makeText(getActivity(), "Marked as delivered",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Log.e("packagebuddy", "marking delivered error", e);
					}
					break;
				case ARCHIVE_ID:
					try {
						// Archiving writes the flag locally, then sends sync command 2 with the
						// package's cloud ID.
						packageData.setArchived(true);
						Variables.PKG_DB.updatePackage(packageData);
						// Issue cloud archive command
						SyncManager.syncCommand(getActivity(), 2, packageData,
								packageData.getCloudID());
						// Update the main package list
						Main.buildPackages(getActivity());

						Toast.makeText(getActivity(), "Marked as archived",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SEND_ID:
					// Take the selected package information into a
					// static variable
					Variables.SELECTED_PKG = packageData;

					// If the device is not in dual-pane mode
					if (!Main.isDualPane()) {
						// Start the tabbed fragment
						PackageInformationFragment.m_isStopped = false;
						// The share path mirrors a tap but opens tab 0 instead of the details tab
						// 1.
						PackageDetailsFragment.selectPackage();
						// An existing fragment tagged "infoFragment" is reused; otherwise a new
						// one is added. In both cases the "listTabs" fragment is hidden.
						Fragment f = PackageHistoryFragment.this
								.getFragmentManager().findFragmentByTag(
										"infoFragment");
						FragmentTransaction ft = PackageHistoryFragment.this
								.getFragmentManager().beginTransaction();
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.hide(PackageHistoryFragment.this
								.getFragmentManager().findFragmentByTag(
										"listTabs"));
						if (f != null)
							ft.show(f);
						else
							ft.add(R.id.details_fragment,
									new PackageInformationFragment(),
									"infoFragment");
						ft.commit();
						PackageHistoryFragment.this.getSherlockActivity()
								.getSupportActionBar()
								.setDisplayHomeAsUpEnabled(true);
						PackageInformationFragment
								.setCurrentTab(0);
					} else {
						// Refresh the menu to reflect changes
						PackageShareFragment.refreshMenu();

						// Select the package and go to the send tab
						PackageDetailsFragment.selectPackage();
						PackageInformationFragment
								.setCurrentTab(0);
					}
					break;
				case COPY_ID:
					// getRealTracknum is used here rather than getTracknum, so the clipboard and
					// the toast show the same value.
					Utilities.copyTrackingNumber(
							PackageHistoryFragment.this.getSherlockActivity(),
							packageData.getRealTracknum());
					Toast.makeText(
							getActivity(),
							"Copied " + packageData.getRealTracknum()
									+ " to clipboard", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			} catch (Exception e) {
				Log.e("packagebuddy", "package action error", e);
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode p_mode) {
			// Restores the highlight after a long press: in dual pane back to the tapped row, in
			// single pane to none.
			m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
			m_adapter.notifyDataSetChanged();
		}
	}

	// ListView click listener
	private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> p_parent, View p_view,
				int p_position, long p_id) {
			// A plain tap ends any open action mode before the selection changes.
			if (m_mode != null)
				m_mode.finish();

			// The position indexes m_packageData; a stale or empty snapshot throws here, and the
			// catch below logs it.
			m_selection = p_position;
			try {
				// Take the selected package information into a
				// static variable
				Variables.SELECTED_PKG = m_packageData[m_selection];

				// If the device is not in dual-pane mode
				if (!Main.isDualPane()) {
					// Start the tabbed fragment
					PackageInformationFragment.m_isStopped = false;
					Fragment f = PackageHistoryFragment.this.getFragmentManager()
							.findFragmentByTag("infoFragment");
					FragmentTransaction ft = PackageHistoryFragment.this
							.getFragmentManager().beginTransaction();
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.hide(PackageHistoryFragment.this.getFragmentManager()
							.findFragmentByTag("listTabs"));
					if (f != null)
						ft.show(f);
					else
						ft.add(R.id.details_fragment,
								new PackageInformationFragment(),
								"infoFragment");
					ft.commit();
					PackageHistoryFragment.this.getSherlockActivity()
							.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				} else {
					// Highlight the selection in this list and clear the
					// selection in the other lists
					m_adapter.setSelectItem(m_selection);
					m_adapter.notifyDataSetChanged();
					// Keeps the dual-pane highlight exclusive, so only this list shows the
					// selected package.
					PackageListFragment.resetSelection();
					PackageListReceiveFragment
							.resetSelection();
					PackageListSendFragment
							.resetSelection();
					PackageHistoryReceivedFragment
							.resetSelection();
					PackageHistorySentFragment
							.resetSelection();
				}

				// Select the package and go to the details tab
				PackageDetailsFragment.selectPackage();
				PackageInformationFragment
						.setCurrentTab(1);
			} catch (Exception e) {
				Log.e("packagebuddy", "showing package error", e);
			}
		}
	};

	// ListView long click listener
	private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> p_parent, View p_view,
				int p_position, long p_id) {
			// Returning true consumes the long press, so no click event follows; the action mode's
			// callbacks then read m_longSelection.
			m_mode = getSherlockActivity().startActionMode(new AppActionMode());
			m_longSelection = p_position;
			m_adapter.setSelectItem(m_longSelection);
			m_adapter.notifyDataSetChanged();
			return true;
		}
	};
}
