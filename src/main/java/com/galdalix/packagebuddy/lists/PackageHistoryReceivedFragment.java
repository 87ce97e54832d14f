/*
 * Shows the received packages held in Main.receivedPackageData as a list, sends a tap to the
 * package details and a long press to a contextual action bar. The list view, adapter, count label
 * and array snapshot are static, so Main and the sibling list fragments can call buildUI and
 * resetSelection without holding an instance. onCreateView must run first, because buildUI does
 * nothing until it has set m_context and m_isViewCreated. A tap sets Variables.SELECTED_PKG and
 * then either opens the information fragment in single-pane mode or highlights the row in
 * dual-pane mode. A long press records m_longSelection, and AppActionMode applies edit, delete,
 * deliver, share or copy to that package.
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

/**
 * All list state lives in static fields, so the view created most recently is the one that buildUI
 * and resetSelection update.
 */
public class PackageHistoryReceivedFragment extends SherlockFragment {
    // Variable Declarations
    private static Context m_context = null;
    // Filter Declarations
    protected static String filter = PackageDB.FILTEROUT_SEND + " AND "
            + PackageDB.FILTEROUT_ACTIVE;
    /**
     * Array copy of Main.receivedPackageData made by buildUI, and also the array the adapter
     * shows, so a list position indexes both the same way. It stays null until buildUI runs with
     * data.
     */
    public static PackageData[] m_packageData = null;
    // Utility Declarations
    private View m_view = null;
    /**
     * Action mode started by the last long press; a later tap finishes it so the contextual bar
     * does not stay open over a new selection.
     */
    private ActionMode m_mode = null;
    // UI Declarations
    private static ListView m_listView = null;
    private static TextView m_tvCount = null;
    // Adapter Declarations
    private static PackageAdapter m_adapter = null;
    // Status Declarations
    private static int m_selection = -1;
    /**
     * Row of the last long press, read by AppActionMode to choose the package it acts on; -1 means
     * none.
     */
    private static int m_longSelection = -1;
    /**
     * Set once the views exist, since buildUI touches m_tvCount and m_listView and would fail
     * before then.
     */
    private static boolean m_isViewCreated = false;

    // New Instance Method
    public static PackageHistoryReceivedFragment newInstance(Context context) {
        // The context argument is not used; the fragment takes its context from getActivity in
        // onCreateView.
        return new PackageHistoryReceivedFragment();
    }

    // Create View
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        m_view = inflater.inflate(R.layout.list_package_history, container,
                false);
        // Initialize Views
        m_context = getActivity();
        m_tvCount = (TextView) m_view.findViewById(R.id.tvCount);
        // Initialize View Listeners
        m_listView = (ListView) m_view.findViewById(R.id.list);
        // Both listeners are instance field initializers, which run in the constructor, so they
        // are already set by the time onCreateView runs.
        m_listView.setOnItemClickListener(listViewListener);
        m_listView.setOnItemLongClickListener(longListViewListener);
        // Setting View Created
        m_isViewCreated = true;
        // Building UI
        buildUI();
        return m_view;
    }

    // Listener for ListView
    private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Check if Action Mode is Still on
            if (m_mode != null) {
                // Finishing the mode calls onDestroyActionMode, which puts the adapter highlight
                // back before the new tap is handled.
                m_mode.finish();
            }
            // Select Position
            m_selection = position;
            // Start Details View
            try {
                // Setting Selected Package
                Variables.SELECTED_PKG = m_packageData[m_selection];
                PackageInformationFragment.m_isStopped = false;
                // Go to Details
                if (!Main.isDualPane()) {
                    // Looks up an existing information fragment by tag so that repeated taps reuse
                    // one fragment instead of stacking several.
                    Fragment infoFragment = getFragmentManager()
                            .findFragmentByTag("infoFragment");
                    // Creating Fragment Transaction
                    FragmentTransaction ft = getFragmentManager()
                            .beginTransaction();
                    // The list tabs are hidden rather than removed, so they can be shown again
                    // with their state kept.
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Hiding List Tabs
                    ft.hide(getFragmentManager()
                            .findFragmentByTag("listTabs"));
                    if (infoFragment != null) {
                        ft.show(infoFragment);
                    } else {
                        // Added under the tag "infoFragment" so that the next tap or share finds
                        // it through findFragmentByTag.
                        ft.add(R.id.details_fragment,
                                new PackageInformationFragment(), "infoFragment");
                    }
                    // Commit Change
                    ft.commit();
                    // Setting Up Action Bar
                    getSherlockActivity().getSupportActionBar()
                            .setDisplayHomeAsUpEnabled(true);
                } else {
                    // Dual-pane mode shows the details beside the list, so the tapped row stays
                    // highlighted.
                    m_adapter.setSelectItem(m_selection);
                    m_adapter.notifyDataSetChanged();
                    // Resetting Selections
                    PackageListFragment.resetSelection();
                    PackageListReceiveFragment.resetSelection();
                    PackageListSendFragment.resetSelection();
                    PackageHistoryFragment.resetSelection();
                    PackageHistorySentFragment.resetSelection();
                }
                // Refreshing Information
                PackageDetailsFragment.selectPackage();
                // A tap opens tab 1 of the information view, while Share in the action bar opens
                // tab 0.
                PackageInformationFragment
                        .setCurrentTab(1);
            } catch (Exception e) {
                // Any failure here, such as an out-of-range index when m_packageData is null or
                // out of date, is logged and the tap has no further effect.
                Log.e("packagebuddy", "showing package error", e);
            }
        }
    };
    // Listener for Long Click
    private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The returned mode is kept so that a later tap can finish it.
            m_mode = getSherlockActivity().startActionMode(new AppActionMode());
            // Setting Selection
            m_longSelection = position;
            // Selecting Item on Adapter
            m_adapter.setSelectItem(m_longSelection);
            m_adapter.notifyDataSetChanged();
            // Returning true marks the long press as consumed, so the item click listener does not
            // also fire for it.
            return true;
        }
    };

    // Returns Package from Array of Selected Packages
    public static PackageData getPackage(int position) {
        // No bounds or null check; callers must pass a position within the array last built by
        // buildUI.
        return m_packageData[position];
    }

    // Reset Selection Method
    public static void resetSelection() {
        // In dual-pane mode the highlight follows the globally selected package; indexOf gives -1
        // when that package is not in the received list, which clears the highlight. Single-pane
        // mode always clears it.
        m_selection = Main.isDualPane() ? Main.receivedPackageData
                .indexOf(Variables.SELECTED_PKG) : -1;
        m_longSelection = -1;
        // The adapter is null until buildUI has run once with data, so the reset then only changes
        // the indices.
        if (m_adapter != null) {
            m_adapter.setSelectItem(m_selection);
            m_adapter.notifyDataSetChanged();
        }
    }

    // Method to Build UI
    public static void buildUI() {
        // Calls made before the view exists are ignored; onCreateView calls buildUI again once it
        // is ready.
        if (m_context != null && m_isViewCreated) {
            if (Main.receivedPackageData != null) {
                // toArray fills an array of the right size, so three received packages give an
                // array of length 3 that matches the adapter and list positions.
                m_packageData = new PackageData[Main.receivedPackageData.size()];
                m_packageData = Main.receivedPackageData
                        .toArray(m_packageData);
                m_adapter = new PackageAdapter(m_context,
                        R.layout.listview_packages, m_packageData);
                // Gives -1 when the selected package belongs to another list or nothing is
                // selected.
                m_selection = Main.receivedPackageData
                        .indexOf(Variables.SELECTED_PKG);
                // Builds the count label, for example 1 gives "1 PACKAGE", while 0 gives "0
                // PACKAGES" and 5 gives "5 PACKAGES".
                m_tvCount.setText(Integer.toString(Main.receivedPackageData
                        .size())
                        + " PACKAGE"
                        + (Main.receivedPackageData.size() != 1 ? "S"
                                : ""));
                // Rows are highlighted only in dual-pane mode, since in single-pane mode the list
                // is hidden while details show.
                m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
                m_listView.setAdapter(m_adapter);
                // Scrolls the list to the selected package after the new adapter is set.
                m_listView.setSelection(m_selection);
            }
        }
    }

    // Action Bar Action Method
    private final class AppActionMode implements ActionMode.Callback {
        /**
         * Adds five actions in group 0, all with order 1. Edit and delete are always shown on the
         * bar; deliver, share and copy show only if there is room.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The light or dark icon variant is chosen to match the current theme.
            boolean isLight = Utilities
                    .isThemeLight(getSherlockActivity());
            menu.add(
                    0,
                    Variables.EDIT_ID,
                    1,
                    R.string.menu_edit_pkg)
                    .setIcon(
                            isLight ? R.drawable.ic_edit_light
                                    : R.drawable.ic_edit_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(
                    0,
                    Variables.DELETE_ID,
                    1,
                    R.string.menu_delete_pkg)
                    .setIcon(
                            isLight ? R.drawable.ic_delete_light
                                    : R.drawable.ic_delete_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(
                    0,
                    Variables.DELIVER_ID,
                    1,
                    R.string.menu_mark)
                    .setIcon(
                            isLight ? R.drawable.ic_delivered_light
                                    : R.drawable.ic_delivered_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(
                    0,
                    Variables.SEND_ID,
                    1,
                    R.string.menu_share)
                    .setIcon(
                            isLight ? R.drawable.ic_share_light
                                    : R.drawable.ic_share_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(
                    0,
                    Variables.COPY_ID,
                    1,
                    R.string.menu_copy)
                    .setIcon(
                            isLight ? R.drawable.ic_copy_light
                                    : R.drawable.ic_copy_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change after it was created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The mode is finished before the action runs, which resets the highlight, while
            // m_longSelection keeps its value so the package can still be read.
            mode.finish();
            try {
                // Declared final so that the delete dialog's listener can use it after this method
                // has returned.
                final PackageData packageData = m_packageData[m_longSelection];
                switch (item.getItemId()) {
                case Variables.EDIT_ID:
                    // The package is passed to PackageAdd through a static field, not through the
                    // intent.
                    PackageAdd.EDIT_PKG = packageData;
                    Intent intent = new Intent(getActivity(),
                            PackageAdd.class);
                    startActivity(intent);
                    break;
                case Variables.DELETE_ID:
                    // Deletion waits for the user to confirm; the No button has a null listener,
                    // so it just closes the dialog.
                    AlertDialog.Builder saveAlert = Utilities.createAlert(
                            getActivity(), R.string.title_delete,
                            R.string.msg_delete);
                    saveAlert.setNegativeButton(R.string.alert_no, null);
                    saveAlert.setPositiveButton(R.string.alert_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    Cursor cursor = null;
                                    try {
                                        // Deletes by row ID and rebuilds the lists, then looks up
                                        // the same tracking number and carrier code to see whether
                                        // another stored row still holds that shipment.
                                        Variables.PKG_DB
                                                .deletePackage(packageData
                                                        .getID());
                                        Main.buildPackages(getActivity());
                                        cursor = Variables.PKG_DB
                                                .getPackage(
                                                        packageData
                                                                .getTracknum(),
                                                        packageData
                                                                .getCarrierCode());
                                        // Remove from cloud only if no local copy remains
                                        if (cursor != null
                                                && cursor.getCount() == 0)
                                            SyncManager
                                                    .syncCommand(
                                                            getActivity(),
                                                            0,
                                                            packageData,
                                                            packageData
                                                                    .getCloudID());
                                    } catch (Exception e) {
                                        Log.e("packagebuddy",
                                                "deleting from database error",
                                                e);
                                    }
                                    // The cursor is closed outside the try block, so it is closed
                                    // even when the sync command throws.
                                    if (cursor != null)
                                        cursor.close();
                                }
                            });
                    saveAlert.show();
                    break;
                case Variables.SEND_ID:
                    // Sharing makes this package the global selection before the information view
                    // is refreshed or opened.
                    Variables.SELECTED_PKG = packageData;
                    // Dual-pane mode refreshes the share menu and details in place; single-pane
                    // mode opens the information fragment the same way a tap does, but on tab 0.
                    if (Main.isDualPane()) {
                        PackageShareFragment.refreshMenu();
                        PackageDetailsFragment.selectPackage();
                        PackageInformationFragment
                                .setCurrentTab(0);
                    } else {
                        PackageInformationFragment.m_isStopped = false;
                        PackageDetailsFragment.selectPackage();
                        Fragment infoFragment = getFragmentManager()
                                .findFragmentByTag("infoFragment");
                        // Creating Fragment Transaction
                        FragmentTransaction ft = getFragmentManager()
                                .beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Hiding List Tabs
                        ft.hide(getFragmentManager().findFragmentByTag(
                                "listTabs"));
                        if (infoFragment != null) {
                            ft.show(infoFragment);
                        } else {
                            ft.add(R.id.details_fragment,
                                    new PackageInformationFragment(),
                                    "infoFragment");
                        }
                        // Commit Change
                        ft.commit();
                        // Setting Up Action Bar
                        getSherlockActivity().getSupportActionBar()
                                .setDisplayHomeAsUpEnabled(true);
                        // Setting Current Tab
                        PackageInformationFragment
                                .setCurrentTab(0);
                    }
                    break;
                case Variables.COPY_ID:
                    // Copies the value from getRealTracknum, not the getTracknum value used for
                    // the database lookup on delete.
                    Utilities.copyTrackingNumber(getSherlockActivity(),
                            packageData.getRealTracknum());
                    Toast.makeText(
                            getActivity(),
                            "Copied " + packageData.getRealTracknum()
                                    + " to clipboard", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case Variables.DELIVER_ID:
                    try {
                        // Sets the delivered status, saves it, then rebuilds the lists. The inner
                        // try logs a failure under its own message, and then no toast is shown.
                        packageData.setStatusCode(PackageData.DELIVERED_ID);
                        Variables.PKG_DB.updatePackage(packageData);
                        Main.buildPackages(getActivity());
                        Toast.makeText(getActivity(),
                                "Marked as delivered", Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                        Log.e("packagebuddy", "marking delivered error", e);
                    }
                    break;
                case Variables.ARCHIVE_ID:
                    try {
                        packageData.setArchived(true);
                        Variables.PKG_DB.updatePackage(packageData);
                        SyncManager.syncCommand(getActivity(),
                                2, packageData,
                                packageData.getCloudID());
                        Main.buildPackages(getActivity());
                        Toast.makeText(getActivity(),
                                "Marked as archived", Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                Log.e("packagebuddy", "package action error", e);
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // When the contextual bar closes, the highlight goes back to the tapped selection in
            // dual-pane mode, or is cleared in single-pane mode.
            m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
            m_adapter.notifyDataSetChanged();
        }
    }
}
