/*
 * Shows the packages in Main.receivingPackageData as a pull-to-refresh list with a count label and
 * a last-updated time. It lets the user open a package's details, or long-press it for edit,
 * delete, deliver, archive, share and copy actions. Most state is static, so the static buildUI
 * and resetSelection can redraw or re-highlight the list from outside once onCreateView has stored
 * the context and views. A tap sets Variables.SELECTED_PKG. On a single pane the tap swaps the
 * list tabs for the information fragment; on a dual pane it highlights the row and asks the other
 * list fragments to reset their selection. List positions are one more than array indexes: the
 * code subtracts one on clicks and adds one when scrolling.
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

public class PackageListReceiveFragment extends SherlockFragment {

    /**
     * Joins the archive and send exclusion clauses from PackageDB with AND.
     */
    protected static String filter = PackageDB.FILTEROUT_ARCHIVE + " AND " + PackageDB.FILTEROUT_SEND;

    /**
     * Array copy of Main.receivingPackageData made by buildUI; action and click handlers index it
     * with adapter indexes.
     */
    public static PackageData[] m_packageData = null;

    private static PackageAdapter m_adapter = null;
    private static TextView m_tvCount = null;
    private static PullToRefreshListView m_listView;
    private static Context m_context;
    /**
     * Array index of the package highlighted for normal selection, or -1 for none.
     */
    private static int m_selection = -1;
    /**
     * Array index of the row under the open long-press action mode, or -1 once reset.
     */
    private static int m_longSelection = -1;
    private static SharedPreferences m_prefs;
    /**
     * Set after onCreateView has found the views, so buildUI does not touch null views before
     * then.
     */
    private static boolean m_isViewCreated = false;

    private View m_view = null;
    /**
     * Action mode started by a long press, kept so that a normal tap can close it.
     */
    private ActionMode m_mode = null;

    public static PackageListReceiveFragment newInstance() {
        return new PackageListReceiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_view = inflater.inflate(R.layout.list_package_active, container, false);
        // Static fields are refreshed on every view creation, so the static methods use the latest
        // activity and views.
        m_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        m_context = getActivity();

        m_tvCount = (TextView) m_view.findViewById(R.id.tvCount);
        m_listView = (PullToRefreshListView) m_view.findViewById(R.id.list);

        m_listView.setOnItemClickListener(listViewListener);
        m_listView.getRefreshableView().setOnItemLongClickListener(longListViewListener);
        m_listView.setShowIndicator(true);

        // Setup listener for pull-to-refresh
        m_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The update runs off the UI thread; message 1 then lets the handler stop the
                // spinner and rebuild lists on the handler's own thread.
                Thread updateThread = new Thread() {
                    public void run() {
                        // Updating all packages
                        PackageToolsUI.updatePackages(m_context);

                        handler.sendEmptyMessage(1);
                    }
                };
                updateThread.start();
            }
        });

        // A stored value of 0 means no update has been recorded, and the label is left empty.
        long timestamp = m_prefs.getLong(Variables.LAST_UPDATE_PREF, 0);

        if (timestamp > 0) {
            // Initialize time variables
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);

            String dateFormat;

            // A stored value of "0" selects a 12-hour clock with AM/PM, such as 02:07:09 PM; any
            // other number selects 24-hour time, such as 14:07:09.
            int military = Integer.parseInt(m_prefs.getString(Variables.HOUR_PREF, "0"));
            if (military == 0)
                dateFormat = "MMM dd, yyyy hh:mm:ss a";
            else
                dateFormat = "MMM dd, yyyy HH:mm:ss";

            SimpleDateFormat sdfDate = new SimpleDateFormat(dateFormat);
            String strLastUpdate = sdfDate.format(cal.getTime());

            m_listView.setLastUpdatedLabel(strLastUpdate);
        } else
            m_listView.setLastUpdatedLabel("");

        // Must be set before buildUI, whose guard checks it.
        m_isViewCreated = true;
        buildUI();

        return m_view;
    }

    /**
     * Takes an array index, not a list position, and needs buildUI to have filled m_packageData
     * first.
     */
    public static PackageData getPackage(int index) {
        return m_packageData[index];
    }

    public static void resetSelection() {
        // On a dual pane the highlight follows SELECTED_PKG in the receiving list, and indexOf
        // gives -1 when it is not there, so no row lights up; on a single pane the highlight is
        // always cleared.
        m_selection = Main.isDualPane() ? Main.receivingPackageData.indexOf(Variables.SELECTED_PKG) : -1;
        m_longSelection = -1;

        if (m_adapter != null) {
            m_adapter.setSelectItem(m_selection);
            m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until the context, the views and Main.receivingPackageData all exist, so it is
     * safe to call before the view is created.
     */
    public static void buildUI() {
        if (m_context != null && m_isViewCreated && Main.receivingPackageData != null) {
            // The sized array lets toArray fill it in place, giving a snapshot that later list
            // changes do not resize.
            m_packageData = new PackageData[Main.receivingPackageData.size()];
            m_packageData = Main.receivingPackageData.toArray(m_packageData);
            m_adapter = new PackageAdapter(m_context, R.layout.listview_active_packages_new, m_packageData);

            m_selection = Main.receivingPackageData.indexOf(Variables.SELECTED_PKG);

            // The plural S is added for any size but one: 0 gives "0 PACKAGES", 1 gives "1
            // PACKAGE", 3 gives "3 PACKAGES".
            m_tvCount.setText(Integer.toString(Main.receivingPackageData.size()) + " PACKAGE"
                    + (Main.receivingPackageData.size() != 1 ? "S" : ""));
            m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
            m_listView.setAdapter(m_adapter);
            // Adds one to turn the array index into a list position; when nothing is selected, -1
            // becomes 0 and the list shows its top.
            m_listView.getRefreshableView().setSelection(m_selection + 1);
        }
    }

    /**
     * Message 1 comes from the pull-to-refresh thread and also ends the refresh spinner; message 2
     * only rebuilds the lists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                if (m_listView != null)
                    m_listView.onRefreshComplete();

                // Marked before refreshLists so that Main sees the app as focused while the lists
                // are rebuilt.
                Main.m_appHasFocus = true;
                PackageListTabsFragment.refreshLists(getActivity(), true);
            }

            if (msg.what == 2) {
                PackageListTabsFragment.refreshLists(getActivity(), true);
            }
        }
    };

    private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Closing an open action mode runs onDestroyActionMode, which drops the long-press
            // highlight before the new selection is applied.
            if (m_mode != null)
                m_mode.finish();

            // The list position is one past the array index; for example, tapping position 3
            // selects m_packageData[2].
            m_selection = position - 1;

            Variables.SELECTED_PKG = m_packageData[m_selection];
            // Cleared before the information fragment is shown or refreshed.
            PackageInformationFragment.m_isStopped = false;

            if (!Main.isDualPane()) {
                // bring up the details fragment
                // here we check to see if it already exists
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

                // The Up arrow lets the user leave the details fragment and return to the hidden
                // list tabs.
                getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                m_adapter.setSelectItem(m_selection);
                m_adapter.notifyDataSetChanged();

                // Each other list recomputes its own highlight from the new SELECTED_PKG, so only
                // the list that holds it keeps a highlighted row.
                PackageHistoryFragment.resetSelection();
                PackageHistoryReceivedFragment.resetSelection();
                PackageHistorySentFragment.resetSelection();
                PackageListFragment.resetSelection();
                PackageListSendFragment.resetSelection();
            }

            PackageDetailsFragment.selectPackage();
            // A tap opens tab 1, while the share action below opens tab 0.
            PackageInformationFragment.setCurrentTab(1);

        }
    };

    private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {

        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            m_mode = getSherlockActivity().startActionMode(new AppActionMode());

            // Stored as an array index, one less than the position, for onActionItemClicked to
            // look up.
            m_longSelection = position - 1;

            m_adapter.setSelectItem(m_longSelection);
            m_adapter.notifyDataSetChanged();

            // Returning true consumes the long press, so the item click listener does not also
            // fire for it.
            return true;
        }
    };

    /**
     * Builds the long-press menu and carries out the chosen action on
     * m_packageData[m_longSelection].
     */
    private final class AppActionMode implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Each action's icon is drawn in a light or dark version to match the current theme.
            boolean isLight = Utilities.isThemeLight(getSherlockActivity());

            // Every item uses order 1, so they keep the order in which they are added.
            MenuItem item = menu.add(0, Variables.EDIT_ID, 1, R.string.menu_edit_pkg);
            // Item ids 0 to 5 match the cases in onActionItemClicked.
            item.setIcon(isLight ? R.drawable.ic_edit_light : R.drawable.ic_edit_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(0, Variables.DELETE_ID, 1, R.string.menu_delete_pkg);
            item.setIcon(isLight ? R.drawable.ic_delete_light : R.drawable.ic_delete_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(0, Variables.DELIVER_ID, 1, R.string.menu_mark);
            item.setIcon(isLight ? R.drawable.ic_delivered_light : R.drawable.ic_delivered_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            item = menu.add(0, Variables.ARCHIVE_ID, 1, R.string.menu_archive);
            item.setIcon(isLight ? R.drawable.ic_archive_light : R.drawable.ic_archive_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            item = menu.add(0, Variables.SEND_ID, 1, R.string.menu_share);
            item.setIcon(isLight ? R.drawable.ic_share_light : R.drawable.ic_share_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            item = menu.add(0, Variables.COPY_ID, 1, R.string.menu_copy);
            item.setIcon(isLight ? R.drawable.ic_copy_light : R.drawable.ic_copy_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu needs no update after it is
            // built.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Finishing first restores the normal highlight through onDestroyActionMode;
            // m_longSelection is not cleared, so the lookup below still works.
            mode.finish();

            try {
                final PackageData packageData = m_packageData[m_longSelection];

                switch (item.getItemId()) {

                case Variables.EDIT_ID: // Edit package
                    // PackageAdd reads this static to know which package to edit.
                    PackageAdd.EDIT_PKG = packageData;

                    Intent intent = new Intent(getActivity(), PackageAdd.class);
                    startActivity(intent);
                    break;
                case Variables.DELETE_ID: // Delete package
                    // Creating delete alert dialog
                    AlertDialog.Builder saveAlert = Utilities.createAlert(getActivity(), R.string.title_delete,
                            R.string.msg_delete);

                    // A null listener means "No" only closes the dialog.
                    saveAlert.setNegativeButton(R.string.alert_no, null);

                    saveAlert.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Cursor c = null;

                            try {
                                // The row is deleted by its own ID first, and the package lists
                                // are rebuilt before the database is checked for other rows.
                                Variables.PKG_DB.deletePackage(packageData.getID());
                                Main.buildPackages(getActivity());

                                // Looks up rows that still share this tracking number and carrier
                                // code.
                                c = Variables.PKG_DB.getPackage(packageData.getTracknum(), packageData.getCarrierCode());

                                // If no other entry still tracks this package, remove it from the cloud.
                                if (c != null && c.getCount() == 0)
                                    SyncManager.syncCommand(getActivity(), 0, packageData,
                                            packageData.getCloudID());
                            } catch (Exception e) {
                                Log.e("packagebuddy", "deleting from database error", e);
                            }

                            // Closing after the try also closes the cursor when the try ended in
                            // an exception.
                            if (c != null)
                                c.close();
                        }
                    });

                    saveAlert.show();
                    break;
                case Variables.DELIVER_ID: // Mark as delivered
                    try {
                        // On failure nothing is shown.
                        packageData.setStatusCode(PackageData.DELIVERED_ID);
                        Variables.PKG_DB.updatePackage(packageData);
                        Main.buildPackages(getActivity());

                        Toast.makeText(getActivity(), "Marked as delivered", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    break;
                case Variables.ARCHIVE_ID: // Archive package
                    try {
                        // The archived flag is stored locally, and sync command 2 is sent with the
                        // cloud ID before the lists are rebuilt.
                        packageData.setArchived(true);
                        Variables.PKG_DB.updatePackage(packageData);
                        SyncManager.syncCommand(getActivity(), 2, packageData,
                                packageData.getCloudID());
                        Main.buildPackages(getActivity());

                        Toast.makeText(getActivity(), "Marked as archived", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Variables.SEND_ID: // Share package
                    Variables.SELECTED_PKG = packageData;

                    if (!Main.isDualPane()) {
                        // Follows the same path as a tap on a single pane, but selects the package
                        // before the transaction and opens tab 0.
                        PackageInformationFragment.m_isStopped = false;

                        PackageDetailsFragment.selectPackage();

                        // bring up the details fragment
                        // here we check to see if it already exists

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
                        // On a dual pane the details are already visible, so only the share menu
                        // and details are refreshed.
                        PackageShareFragment.refreshMenu();
                        PackageDetailsFragment.selectPackage();
                        PackageInformationFragment.setCurrentTab(0);
                    }

                    break;
                case Variables.COPY_ID: // Copy tracking number
                    // Copies the value from getRealTracknum, and the toast shows that same value.
                    Utilities.copyTrackingNumber(getSherlockActivity(), packageData.getRealTracknum());

                    Toast.makeText(getActivity(), "Copied " + packageData.getRealTracknum() + " to clipboard",
                            Toast.LENGTH_SHORT).show();
                    break;
                }

            } catch (Exception e) {

            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Puts back the normal highlight: the selected row on a dual pane, none on a single
            // pane.
            m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
            m_adapter.notifyDataSetChanged();
        }

    }
}
