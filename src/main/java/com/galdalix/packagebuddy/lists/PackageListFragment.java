/*
 * Shows the active packages in a pull-to-refresh list and lets the user open, edit, delete, mark
 * delivered, archive, share or copy them. Views, the data snapshot and the selection indexes are
 * static, so the static buildUI and resetSelection and the static handler can reach them.
 * onCreateView must run first, because it sets those views and the created flag. buildUI then
 * copies Main.activePackageData into m_packageData and wraps it in a PackageAdapter. A
 * pull-to-refresh updates packages on a worker thread and posts message 1 to the handler, which
 * finishes the refresh on the handler's thread. A tap stores the package in Variables.SELECTED_PKG
 * and opens details, while a long press starts an action mode that acts on m_longSelection.
 */
package com.galdalix.packagebuddy.lists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.PackageAdd;
import com.galdalix.packagebuddy.PackageInformationFragment;
import com.galdalix.packagebuddy.PackageListTabsFragment;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.information.PackageDetailsFragment;
import com.galdalix.packagebuddy.information.PackageShareFragment;
import com.galdalix.packagebuddy.structures.PackageAdapter;
import com.galdalix.packagebuddy.utilities.PackageDB;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PackageToolsUI;
import com.galdalix.packagebuddy.utilities.SyncManager;
import com.galdalix.packagebuddypro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PackageListFragment extends SherlockFragment {
    protected static String filter = PackageDB.FILTEROUT_ARCHIVE;
    /**
     * Array copy of Main.activePackageData made by buildUI; list positions map into it after
     * subtracting the header row, and it is null until buildUI has run with data.
     */
    public static PackageData[] m_packageData = null;
    private static PullToRefreshListView m_listView;
    private static TextView m_tvMsg = null;
    private static TextView m_tvCount = null;
    /**
     * Index into m_packageData of the tapped package, or -1 when none is selected or the selected
     * package is not in the active list.
     */
    private static int m_selection = -1;
    /**
     * Index of the long-pressed package; the action mode's handlers read it after the mode has
     * been finished.
     */
    private static int m_longSelection = -1;
    /**
     * Becomes true only in onCreateView, so buildUI does nothing to the list until the static
     * views exist.
     */
    private static boolean m_isViewCreated = false;
    private static PackageAdapter m_adapter = null;
    private static SharedPreferences m_prefs = null;
    private static Context m_context = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class. Its
     * messages therefore run there rather than on the refresh worker thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (m_listView != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    String s;
                    // The hour preference is stored as a string and must parse as an integer: "0"
                    // selects the 12-hour pattern with AM/PM, and any other number, such as "1",
                    // selects the 24-hour HH pattern.
                    if (Integer.parseInt(m_prefs.getString(Variables.HOUR_PREF, "0")) == 0) {
                        s = "MMM dd, yyyy hh:mm:ss a";
                    } else {
                        s = "MMM dd, yyyy HH:mm:ss";
                    }
                    SimpleDateFormat sdfDate = new SimpleDateFormat(s);
                    String strLastUpdate = sdfDate.format(cal.getTime());
                    // The refresh time is saved so onCreateView can restore the "last updated"
                    // label when the view is rebuilt.
                    m_prefs.edit().putLong(Variables.LAST_UPDATE_PREF, System.currentTimeMillis()).commit();
                    // The refresh indicator is stopped here rather than in the worker thread
                    // because it touches views.
                    m_listView.onRefreshComplete();
                    m_listView.setLastUpdatedLabel(strLastUpdate);
                }
                Main.m_appHasFocus = true;
                PackageListTabsFragment.refreshLists(m_context, true);
            }
            // Message 2 only refreshes the lists, without touching the refresh label or the saved
            // time.
            if (msg.what == 2) {
                PackageListTabsFragment.refreshLists(m_context, true);
            }
        }
    };
    private View m_view = null;
    private ActionMode m_mode = null;
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The add screen opens only when showEULA returns false; the shared selection is
            // cleared before it starts.
            if (!Main.showEULA(getActivity())) {
                Variables.SELECTED_PKG = null;
                Intent intent = new Intent(getActivity(), PackageAdd.class);
                startActivity(intent);
            }
        }
    };
    private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            if (m_mode != null) {
                m_mode.finish();
            }
            // The pull-to-refresh list puts a header row at position 0, so adapter index =
            // position - 1. Tapping the header gives -1, and the array lookup throws into the
            // catch below, so nothing is opened.
            m_selection = position - 1; //subtraction by 1 is necessary for pull to refresh
            try {
                Variables.SELECTED_PKG = m_packageData[m_selection];
                PackageInformationFragment.m_isStopped = false;
                // Single pane: the list tabs are hidden, and the info fragment is shown if one is
                // already tagged "infoFragment", otherwise it is added, so repeated taps reuse one
                // instance.
                if (!Main.isDualPane()) {
                    Fragment infoFragment = getFragmentManager().findFragmentByTag("infoFragment");
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    /* Apply animation */
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.hide(getFragmentManager().findFragmentByTag("listTabs"));
                    if (infoFragment != null) {
                        ft.show(infoFragment);
                    } else {
                        ft.add(R.id.details_fragment, new PackageInformationFragment(), "infoFragment");
                    }
                    ft.commit();
                    getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    // Dual pane: this row is highlighted and every other list's selection is
                    // reset, so only one row is highlighted across all tabs.
                    m_adapter.setSelectItem(m_selection);
                    m_adapter.notifyDataSetChanged();
                    PackageHistoryFragment.resetSelection();
                    PackageHistoryReceivedFragment.resetSelection();
                    PackageHistorySentFragment.resetSelection();
                    PackageListReceiveFragment.resetSelection();
                    PackageListSendFragment.resetSelection();
                }
                // A tap opens tab 1; the share action opens tab 0 instead.
                PackageInformationFragment.setCurrentTab(1);
                PackageDetailsFragment.selectPackage();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // Package list long press action mode
    private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Start the CAB using the ActionMode.Callback defined below
            m_mode = getSherlockActivity().startActionMode(new AppActionMode());
            m_longSelection = position - 1;
            m_adapter.setSelectItem(m_longSelection);
            m_adapter.notifyDataSetChanged();
            return true;
        }
    };

    public static PackageListFragment newInstance() {
        return new PackageListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every static view and context reference is assigned before m_isViewCreated is set and
        // buildUI runs, because buildUI reads all of them.
        m_view = inflater.inflate(R.layout.list_package_active, container, false);
        m_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        m_context = getActivity();
        m_listView = (PullToRefreshListView) m_view.findViewById(R.id.list);
        m_tvMsg = (TextView) m_view.findViewById(R.id.tvMsg);
        m_tvCount = (TextView) m_view.findViewById(R.id.tvCount);
        m_tvMsg.setOnClickListener(addListener);
        m_listView.setOnItemClickListener(listViewListener);
        m_listView.getRefreshableView().setOnItemLongClickListener(longListViewListener);
        m_listView.setShowIndicator(true);
        m_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The package update runs off the UI thread; every view change after it is
                // deferred to the handler through message 1.
                Thread updateThread = new Thread() {
                    public void run() {
                        PackageToolsUI.updatePackages(m_context);
                        mHandler.sendEmptyMessage(1);
                    }
                };
                updateThread.start();
            }
        });
        // A saved time of 0 means no refresh has been recorded, so the label is left empty.
        long lastUpdate = m_prefs.getLong(Variables.LAST_UPDATE_PREF, 0);
        if (lastUpdate > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastUpdate);
            String s;
            if (Integer.parseInt(m_prefs.getString(Variables.HOUR_PREF, "0")) == 0) {
                s = "MMM dd, yyyy hh:mm:ss a";
            } else {
                s = "MMM dd, yyyy HH:mm:ss";
            }
            SimpleDateFormat sdfDate = new SimpleDateFormat(s);
            String strLastUpdate = sdfDate.format(cal.getTime());
            m_listView.setLastUpdatedLabel(strLastUpdate);
        } else {
            m_listView.setLastUpdatedLabel("");
        }
        m_isViewCreated = true;
        buildUI();
        return m_view;
    }

    /**
     * Reads from the last snapshot with no bounds check, so an index out of range, or a call
     * before buildUI has filled the array, throws.
     */
    public static PackageData getPackage(int i) {
        return m_packageData[i];
    }

    public static void resetSelection() {
        // In dual pane the highlight follows the shared selected package, where indexOf gives -1
        // when it is absent. In single pane no row stays highlighted.
        m_selection = Main.isDualPane() ? Main.activePackageData.indexOf(Variables.SELECTED_PKG) : -1;
        m_longSelection = -1;
        if (m_adapter != null) {
            m_adapter.setSelectItem(m_selection);
            m_adapter.notifyDataSetChanged();
        }
    }

    public static void buildUI() {
        // The empty message is shown and the list hidden first, so the message stays visible
        // whenever the check below fails or Main.packageData is empty; the message doubles as the
        // add button through addListener.
        if (m_tvMsg != null) {
            m_tvMsg.setVisibility(View.VISIBLE);
        }
        if (m_listView != null) {
            m_listView.setVisibility(View.GONE);
        }
        if (m_context != null && m_isViewCreated && Main.activePackageData != null) {
            // Pluralizes the count: 1 gives "1 PACKAGE", while 0 or 3 give "0 PACKAGES" and "3
            // PACKAGES".
            m_tvCount.setText(Integer.toString(Main.activePackageData.size()) + " PACKAGE" + ((Main.activePackageData.size() != 1) ? "S" : ""));
            if (Main.packageData.size() > 0) {
                m_listView.setVisibility(View.VISIBLE);
                m_tvMsg.setVisibility(View.GONE);
            }
            // toArray fills the presized array, so m_packageData keeps the same order as
            // Main.activePackageData and its indexes match the adapter's rows.
            m_packageData = new PackageData[Main.activePackageData.size()];
            m_packageData = Main.activePackageData.toArray(m_packageData);
            // A new adapter is built on each call, so the references that resetSelection and
            // onDestroyActionMode use always point at the current snapshot.
            m_adapter = new PackageAdapter(m_context, R.layout.listview_active_packages_new, m_packageData);
            m_selection = Main.activePackageData.indexOf(Variables.SELECTED_PKG);
            // In single pane no row is highlighted, although m_selection still records where the
            // selected package sits.
            m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
            m_listView.setAdapter(m_adapter);
            // Adds 1 for the header row; when the package is absent, -1 + 1 scrolls to position 0.
            m_listView.getRefreshableView().setSelection(m_selection + 1);
        }
    }

    /*
    * Long press action mode callback
    */
    private final class AppActionMode implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Icons are picked per theme; edit and delete always show as actions, while the other
            // four move to overflow when space runs out.
            boolean isLight = Utilities.isThemeLight(getSherlockActivity());
            menu.add(0, Variables.EDIT_ID, 1, R.string.menu_edit_pkg)
                    .setIcon(isLight ? R.drawable.ic_edit_light : R.drawable.ic_edit_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, Variables.DELETE_ID, 1, R.string.menu_delete_pkg)
                    .setIcon(isLight ? R.drawable.ic_delete_light : R.drawable.ic_delete_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, Variables.DELIVER_ID, 1, R.string.menu_mark)
                    .setIcon(isLight ? R.drawable.ic_delivered_light : R.drawable.ic_delivered_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, Variables.ARCHIVE_ID, 1, R.string.menu_archive)
                    .setIcon(isLight ? R.drawable.ic_archive_light : R.drawable.ic_archive_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, Variables.SEND_ID, 1, R.string.menu_share)
                    .setIcon(isLight ? R.drawable.ic_share_light : R.drawable.ic_share_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, Variables.COPY_ID, 1, R.string.menu_copy)
                    .setIcon(isLight ? R.drawable.ic_copy_light : R.drawable.ic_copy_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu built in onCreateActionMode is
            // unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Finishing first triggers onDestroyActionMode, which restores the highlight.
            // m_longSelection is not cleared there, so the lookup below still finds the pressed
            // package.
            mode.finish();
            try {
                // Declared final so the delete dialog's listener can use it after this method
                // returns.
                final PackageData packageData = m_packageData[m_longSelection];
                switch (item.getItemId()) {
                    case Variables.EDIT_ID:
                        PackageAdd.EDIT_PKG = packageData;
                        Intent intent = new Intent(getActivity(), PackageAdd.class);
                        startActivity(intent);
                        break;
                    case Variables.DELETE_ID:
                        AlertDialog.Builder saveAlert = Utilities.createAlert(getActivity(), R.string.title_delete, R.string.msg_delete);
                        saveAlert.setNegativeButton(R.string.alert_no, null);
                        saveAlert.setPositiveButton(R.string.alert_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Cursor cursor = null;
                                        try {
                                            // After deleting by ID and rebuilding, the package is
                                            // looked up by tracking number and carrier. Sync
                                            // command 0 is sent only when the cursor exists and
                                            // has no rows left. The cursor is closed after the
                                            // try, even when an exception was logged.
                                            Variables.PKG_DB.deletePackage(packageData.getID());
                                            Main.buildPackages(getActivity());
                                            cursor = Variables.PKG_DB.getPackage(packageData.getTracknum(), packageData.getCarrierCode());
                                            if (cursor != null && cursor.getCount() == 0) {
                                                SyncManager.syncCommand(getActivity(), 0, packageData, packageData.getCloudID());
                                            }
                                        } catch (Exception e) {
                                            Log.e("packagebuddy", "deleting from database error", e);
                                        }
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                });
                        saveAlert.show();
                        break;
                    case Variables.DELIVER_ID:
                        try {
                            // The status is changed in memory and then persisted before the
                            // rebuild; any exception is swallowed, so no toast appears on failure.
                            packageData.setStatusCode(PackageData.DELIVERED_ID);
                            Variables.PKG_DB.updatePackage(packageData);
                            Main.buildPackages(getActivity());
                            Toast.makeText(getActivity(), "Marked as delivered", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        break;
                    case Variables.ARCHIVE_ID:
                        try {
                            // The archive flag is persisted, then sync command 2 is sent with the
                            // cloud ID, and only then are the lists rebuilt.
                            packageData.setArchived(true);
                            Variables.PKG_DB.updatePackage(packageData);
                            SyncManager.syncCommand(getActivity(), 2, packageData, packageData.getCloudID());
                            Main.buildPackages(getActivity());
                            Toast.makeText(getActivity(), "Marked as archived", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Variables.SEND_ID:
                        // Share selects the package globally and opens the info screen on tab 0.
                        // In single pane the package is selected before the fragment transaction;
                        // in dual pane the share menu is refreshed first.
                        Variables.SELECTED_PKG = packageData;
                        if (!Main.isDualPane()) {
                            PackageInformationFragment.m_isStopped = false;
                            PackageDetailsFragment.selectPackage();
                            Fragment infoFragment = getFragmentManager().findFragmentByTag("infoFragment");
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            /* Apply animation */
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
                            PackageShareFragment.refreshMenu();
                            PackageDetailsFragment.selectPackage();
                            PackageInformationFragment.setCurrentTab(0);
                        }
                        break;
                    case Variables.COPY_ID:
                        // Copies and reports the value from getRealTracknum, not getTracknum.
                        Utilities.copyTrackingNumber(getSherlockActivity(), packageData.getRealTracknum());
                        Toast.makeText(getActivity(), "Copied " + packageData.getRealTracknum() + " to clipboard", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // When the action mode closes, the highlight goes back to the tapped package in dual
            // pane, or is cleared in single pane.
            m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
            m_adapter.notifyDataSetChanged();
        }
    }
}
