/*
 * Shows the sent-package history as a list and lets the user open, edit, delete, mark delivered,
 * share or copy a package from it. Nearly all state is static. onCreateView stores the context,
 * the views and a created flag, and only after that can the static buildUI copy
 * Main.sentPackageData into an array, wrap it in a PackageAdapter and set the count label, so
 * other classes can refresh the list without holding this instance. A tap records the row in
 * Variables.SELECTED_PKG and shows the package's information, by swapping fragments in single pane
 * or by highlighting the row in dual pane. A long press starts an action mode whose AppActionMode
 * callback acts on the long-pressed row of the same array.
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

public class PackageHistorySentFragment extends SherlockFragment {
    /**
     * Static so that buildUI and resetSelection can run without an instance; it stays null until
     * the first onCreateView, and buildUI does nothing while it is null.
     */
    private static Context m_context = null;
    /**
     * Joins two PackageDB filter clauses with AND into one condition string.
     */
    protected static String filter = PackageDB.FILTEROUT_RECEIVE + " AND " + PackageDB.FILTEROUT_ACTIVE;
    private static ListView m_listView = null;
    /**
     * Array snapshot of Main.sentPackageData made by buildUI; list row positions and both
     * selection indexes point into it, so it must be rebuilt whenever that list changes.
     */
    public static PackageData[] m_packageData = null;
    private static TextView m_tvCount = null;
    private static PackageAdapter m_adapter = null;
    /**
     * Row of the tapped package, or -1 for none; it is kept even in single pane so the dual-pane
     * highlight can be restored after an action mode ends.
     */
    private static int m_selection = -1;
    /**
     * Row of the long-pressed package that the action mode acts on; resetSelection sets it back to
     * -1.
     */
    private static int m_longSelection = -1;
    /**
     * Set once the view exists; buildUI checks it because m_listView and m_tvCount are null before
     * that.
     */
    private static boolean m_isViewCreated = false;
    private View m_view = null;
    /**
     * The open action mode, if any; a plain tap finishes it so its long-press highlight and menu
     * do not linger.
     */
    private ActionMode m_mode = null;
    private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> arg0,
                final View arg1, final int position, final long id) {
            // Ending the action mode first lets onDestroyActionMode reset the highlight before
            // this tap sets its own.
            if (m_mode != null) {
                m_mode.finish();
            }

            m_selection = position;

            try {
                // Published through the shared Variables holder, which selectPackage below works
                // from.
                Variables.SELECTED_PKG = m_packageData[m_selection];

                PackageInformationFragment.m_isStopped = false;
                // In single pane the list tabs are hidden and the info fragment shown in one
                // transaction; an existing fragment is found by tag and reused, so repeated taps
                // do not stack copies.
                if (!Main.isDualPane()) {
                    Fragment infoFragment = getFragmentManager().findFragmentByTag("infoFragment");
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.hide(getFragmentManager().findFragmentByTag("listTabs"));
                    if (infoFragment != null) {
                        ft.show(infoFragment);
                    } else {
                        ft.add(R.id.details_fragment, new PackageInformationFragment(), "infoFragment");
                    }
                    ft.commit();

                    // Up navigation lets the user return from the details to the hidden list.
                    getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    // In dual pane the list stays visible, so the tapped row is highlighted and
                    // the selection in each other list is reset, leaving a single highlighted
                    // package across the tabs.
                    m_adapter.setSelectItem(m_selection);
                    m_adapter.notifyDataSetChanged();

                    PackageListFragment.resetSelection();
                    PackageListReceiveFragment.resetSelection();
                    PackageListSendFragment.resetSelection();
                    PackageHistoryFragment.resetSelection();
                    PackageHistoryReceivedFragment.resetSelection();
                }

                // Runs in both layouts; a tap opens tab 1, while sharing opens tab 0.
                PackageDetailsFragment.selectPackage();
                PackageInformationFragment.setCurrentTab(1);
            } catch (Exception e) {
                // An index outside m_packageData, for example after the source list changed
                // without buildUI, ends up here and is only logged.
                Log.e("packagebuddy", "showing package error", e);
            }
        }
    };
    private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                final int position, long id) {
            // Starting the action mode shows the edit, delete, deliver, share and copy items;
            // returning true consumes the long press, so no tap follows it.
            m_mode = getSherlockActivity().startActionMode(
                    new AppActionMode());

            m_longSelection = position;
            // The long-pressed row is highlighted in both layouts until onDestroyActionMode
            // restores the earlier highlight.
            m_adapter.setSelectItem(m_longSelection);
            m_adapter.notifyDataSetChanged();

            return true;
        }
    };

    public static PackageHistorySentFragment newInstance(Context context) {
        return new PackageHistorySentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        m_view = inflater.inflate(
                R.layout.list_package_history, container, false);
        m_context = getActivity();

        m_tvCount = (TextView) m_view.findViewById(R.id.tvCount);
        m_listView = (ListView) m_view.findViewById(R.id.list);

        m_listView.setOnItemClickListener(listViewListener);
        m_listView.setOnItemLongClickListener(longListViewListener);

        m_isViewCreated = true;
        buildUI();

        return m_view;
    }

    /**
     * Reads the current snapshot; it throws if buildUI has not yet filled the array (still null)
     * or if i is outside it.
     */
    public static PackageData getPackage(int i) {
        return m_packageData[i];
    }

    /**
     * Called by the sibling lists when a row is tapped elsewhere. In dual pane the highlight
     * follows Variables.SELECTED_PKG: indexOf gives its row here, or -1 when it belongs to another
     * list, which clears the highlight. In single pane nothing is highlighted.
     */
    public static void resetSelection() {
        m_selection = (Main.isDualPane() ? Main.sentPackageData.indexOf(Variables.SELECTED_PKG)
                : -1);
        m_longSelection = -1;

        // The adapter is null until buildUI has run once.
        if (m_adapter != null) {
            m_adapter.setSelectItem(m_selection);
            m_adapter.notifyDataSetChanged();
        }
    }

    public static void buildUI() {
        // Each early return leaves the previous adapter and count label in place.
        if (m_context == null) {
            return;
        }

        if (!m_isViewCreated) {
            return;
        }

        if (Main.sentPackageData == null) {
            return;
        }

        // Because the array is sized exactly, toArray fills it in place instead of allocating
        // another.
        m_packageData = new PackageData[Main.sentPackageData.size()];
        m_packageData = Main.sentPackageData.toArray(m_packageData);
        m_adapter = new PackageAdapter(m_context,
                R.layout.listview_packages, m_packageData);
        // Found by equality in the source list, so the index matches the array copied from it; it
        // is -1 when the selected package is not a sent one.
        m_selection = Main.sentPackageData.indexOf(Variables.SELECTED_PKG);

        // Plural depends on the size: 1 gives "1 PACKAGE", while 0 and 3 give "0 PACKAGES" and "3
        // PACKAGES".
        m_tvCount.setText(Integer.toString(Main.sentPackageData.size())
                + " PACKAGE" + (Main.sentPackageData.size() != 1 ? "S" : ""));

        // Only dual pane shows a lasting highlight, but the list still scrolls to the selected row
        // in either layout.
        m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
        m_listView.setAdapter(m_adapter);
        m_listView.setSelection(m_selection);
    }

    /**
     * Action mode callback for a long-pressed row; every action takes its package from
     * m_longSelection.
     */
    private final class AppActionMode implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Each icon has a light and a dark variant, chosen from the current theme.
            final boolean isLight = Utilities.isThemeLight(getSherlockActivity());

            // Edit and delete always sit in the bar; deliver, share and copy go to overflow when
            // there is no room.
            menu.add(0, Variables.EDIT_ID, 1, R.string.menu_edit_pkg)
                    .setIcon(
                            isLight ? R.drawable.ic_edit_light
                                    : R.drawable.ic_edit_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(0, Variables.DELETE_ID, 1, R.string.menu_delete_pkg)
                    .setIcon(
                            isLight ? R.drawable.ic_delete_light
                                    : R.drawable.ic_delete_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(0, Variables.DELIVER_ID, 1, R.string.menu_mark)
                    .setIcon(
                            isLight ? R.drawable.ic_delivered_light
                                    : R.drawable.ic_delivered_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            menu.add(0, Variables.SEND_ID, 1, R.string.menu_share)
                    .setIcon(
                            isLight ? R.drawable.ic_share_light
                                    : R.drawable.ic_share_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            menu.add(0, Variables.COPY_ID, 1, R.string.menu_copy)
                    .setIcon(
                            isLight ? R.drawable.ic_copy_light
                                    : R.drawable.ic_copy_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The mode is ended before acting, so its highlight is reset even when the action
            // fails.
            mode.finish();
            try {
                // Finishing the mode does not clear m_longSelection, so it still indexes the row
                // that was long-pressed. It indexes the snapshot built by buildUI, and any failure
                // here, including a stale index, is logged by the outer catch.
                final PackageData packageData = m_packageData[m_longSelection];

                switch (item.getItemId()) {
                case Variables.EDIT_ID: // Edit
                    PackageAdd.EDIT_PKG = packageData;

                    Intent intent = new Intent(getActivity(), PackageAdd.class);
                    startActivity(intent);
                    break;
                case Variables.DELETE_ID: // Delete
                    // Deletion waits for confirmation; the No button has no listener and only
                    // dismisses the dialog.
                    AlertDialog.Builder saveAlert = Utilities.createAlert(getActivity(),
                            R.string.title_delete, R.string.msg_delete);
                    saveAlert.setNegativeButton(R.string.alert_no, null);
                    saveAlert.setPositiveButton(R.string.alert_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    Cursor cursor = null;
                                    try {
                                        // The row is deleted by its ID, and the lists are rebuilt
                                        // before the lookup below.
                                        Variables.PKG_DB
                                                .deletePackage(packageData
                                                        .getID());
                                        Main.buildPackages(getActivity());

                                        // A second lookup by tracking number and carrier code. The
                                        // sync command with 0 and the cloud ID is sent only when
                                        // no stored record still matches both.
                                        cursor = Variables.PKG_DB
                                                .getPackage(
                                                        packageData
                                                                .getTracknum(),
                                                        packageData
                                                                .getCarrierCode());
                                        if (cursor != null) {
                                            if (cursor.getCount() == 0) {
                                                SyncManager
                                                        .syncCommand(
                                                                getActivity(),
                                                                0,
                                                                packageData,
                                                                packageData
                                                                        .getCloudID());
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("packagebuddy",
                                                "deleting from database error",
                                                e);
                                    }

                                    // Closed outside the try, so the cursor is released even when
                                    // the sync call throws.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            });
                    saveAlert.show();
                    break;
                case Variables.DELIVER_ID:
                    try {
                        // The status is set on the in-memory object, saved through PKG_DB, and
                        // then the lists are rebuilt from the database.
                        packageData.setStatusCode(PackageData.DELIVERED_ID);
                        Variables.PKG_DB.updatePackage(packageData);
                        Main.buildPackages(getActivity());

                        Toast.makeText(getActivity(), "Marked as delivered",
                                Toast.LENGTH_SHORT).show();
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

                        Toast.makeText(getActivity(), "Marked as archived",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Variables.SEND_ID:
                    // Sharing reuses the tap path with SELECTED_PKG set, but it opens tab 0
                    // instead of tab 1.
                    Variables.SELECTED_PKG = packageData;

                    if (!Main.isDualPane()) {
                        // Same fragment swap as a single-pane tap, except that selectPackage runs
                        // before the transaction here and after it in the tap handler.
                        PackageInformationFragment.m_isStopped = false;
                        PackageDetailsFragment.selectPackage();
                        Fragment infoFragment = getFragmentManager().findFragmentByTag("infoFragment");
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.hide(getFragmentManager().findFragmentByTag("listTabs"));
                        if (infoFragment != null) {
                            ft.show(infoFragment);
                        } else {
                            ft.add(R.id.details_fragment, new PackageInformationFragment(), "infoFragment");
                        }
                        ft.commit();

                        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        PackageInformationFragment.setCurrentTab(0);
                    } else {
                        // In dual pane the details are already visible, so only the share menu and
                        // the selected package are refreshed.
                        PackageShareFragment.refreshMenu();
                        PackageDetailsFragment.selectPackage();

                        PackageInformationFragment.setCurrentTab(0);
                    }
                    break;
                case Variables.COPY_ID:
                    // Copies getRealTracknum, and the toast shows that same value.
                    Utilities.copyTrackingNumber(getSherlockActivity(), packageData.getRealTracknum());
                    Toast.makeText(getActivity(), "Copied " + packageData.getRealTracknum() + " to clipboard", Toast.LENGTH_SHORT).show();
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
            // Restores the tap highlight in dual pane or clears it in single pane; m_longSelection
            // keeps its value until resetSelection.
            m_adapter.setSelectItem((Main.isDualPane() ? m_selection : -1));
            m_adapter.notifyDataSetChanged();
        }

    }
}
