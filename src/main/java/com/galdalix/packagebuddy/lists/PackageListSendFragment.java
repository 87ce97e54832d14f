/*
 * Shows the packages held in Main.sendingPackageData as a pull-to-refresh list. buildUI copies
 * that list into a static array and adapter, and static fields let other fragments call buildUI
 * and resetSelection without a reference to this instance. buildUI does nothing until onCreateView
 * has stored the context and views. A tap opens package information; a long press starts an action
 * mode whose items act on the long-pressed package and then rebuild the lists. A pull runs the
 * update on a background thread and hands control back to the UI thread through the handler.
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

public class PackageListSendFragment extends SherlockFragment {

    /**
     * Joins the two PackageDB filter clauses with AND, so a query using this filter needs both
     * conditions to hold.
     */
    protected static String filter = PackageDB.FILTEROUT_ARCHIVE + " AND " + PackageDB.FILTEROUT_RECEIVE;
    /**
     * Snapshot of Main.sendingPackageData taken by buildUI, and null until then. Index i matches
     * list position i + 1, because the list positions count one leading row ahead of the packages.
     */
    public static PackageData[] m_packageData = null;
    private static Context m_context;
    private static PackageAdapter m_adapter = null;
    private static TextView m_tvCount = null;
    private static PullToRefreshListView m_listView;
    private static SharedPreferences m_prefs;
    /**
     * Index in m_packageData of the tapped package, or -1 when none. It is static so that
     * resetSelection can change it when another list takes the selection.
     */
    private static int m_selection = -1;
    /**
     * Index of the long-pressed package, kept apart from m_selection so that the tap selection
     * survives the action mode and can be restored when it ends.
     */
    private static int m_longSelection = -1;
    /**
     * Set by onCreateView just before its call to buildUI. buildUI checks it because it writes to
     * m_tvCount and m_listView, which only exist after inflation.
     */
    private static boolean m_isViewCreated = false;
    // ui
    private View m_view = null;
    /**
     * Action mode started by the last long press. A tap finishes it so that its menu cannot act on
     * a stale long selection.
     */
    private ActionMode m_mode;

    /**
     * Created without a looper, so messages are handled on the thread that builds the fragment.
     * The refresh thread sends what == 1 to stop the pull animation, set Main.m_appHasFocus and
     * rebuild the lists; what == 2 only rebuilds the lists.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // update
            if (msg.what == 1) {
                // refresh the listview
                if (m_listView != null)
                    m_listView.onRefreshComplete();

                Main.m_appHasFocus = true;

                // update current list
                PackageListTabsFragment.refreshLists(getActivity(), true);

            }
            // update views only
            if (msg.what == 2) {
                // update current list
                PackageListTabsFragment.refreshLists(getActivity(), true);
            }
        }
    };

    /**
     * Listener for list item click event
     */
    private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {

        // Maps the list position to an array index: position 3 gives m_selection 2. It publishes
        // that package through Variables.SELECTED_PKG. In single pane it swaps the list tabs for
        // the information fragment. In dual pane it highlights the row and clears the other lists'
        // selections. Both paths then rebuild the details and open tab 1.
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // close action mode
            if (m_mode != null)
                m_mode.finish();

            // get selected position and package data
            m_selection = position - 1;
            Variables.SELECTED_PKG = m_packageData[m_selection];

            // reset stopped boolean if package information destroyed
            PackageInformationFragment.m_isStopped = false;

            // launch package information for portrait mode
            if (Main.isDualPane() == false) {
                // Looks the information fragment up by tag so that a second tap shows the existing
                // one instead of adding a duplicate.
                Fragment infoFragment = getFragmentManager().findFragmentByTag("infoFragment");
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.hide(getFragmentManager().findFragmentByTag("listTabs"));
                if (infoFragment != null) {
                    ft.show(infoFragment);
                } else {
                    ft.add(R.id.details_fragment, new PackageInformationFragment(), "infoFragment");
                }

                // commit fragment transaction
                ft.commit();

                // enable back arrow button
                getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            } else {

                // will be using selected package... refresh adapter to reflect selected package
                m_adapter.setSelectItem(m_selection);
                // Redraws the rows so that the highlight moves to the new selection.
                m_adapter.notifyDataSetChanged();

                // reset other lists, since a new package has been selected
                PackageHistoryFragment.resetSelection();
                PackageHistoryReceivedFragment.resetSelection();
                PackageHistorySentFragment.resetSelection();
                PackageListReceiveFragment.resetSelection();
                PackageListFragment.resetSelection();
            }

            // rebuild the package view with the preference selection
            PackageDetailsFragment.selectPackage();

            // start on details page
            PackageInformationFragment.setCurrentTab(1);
        }

    };

    /**
     * Listener for list item long click event
     */
    private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {

        // Attached to the inner ListView in onCreateView. Returning true consumes the long press,
        // so no click event follows it. The row stays highlighted until onDestroyActionMode resets
        // it.
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // start the action mode with the user options
            m_mode = getSherlockActivity().startActionMode(new AppActionMode());

            // get long selected position
            m_longSelection = position - 1;

            // refresh the view with the selected item
            m_adapter.setSelectItem(m_longSelection);
            m_adapter.notifyDataSetChanged();
            return true;
        }

    };

    // create a new instance of this fragment
    public static PackageListSendFragment newInstance() {
        return new PackageListSendFragment();
    }

    /**
     * Inflates the layout, stores the static references, wires the click, long-click and refresh
     * listeners, and sets the last-updated label. It then sets m_isViewCreated before calling
     * buildUI, because buildUI returns without doing anything until that flag is true.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false so the view is not attached here; the fragment manager adds the returned
        // view to the container.
        m_view = inflater.inflate(R.layout.list_package_active, container, false);

        // set preferences
        m_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Kept statically because the static buildUI and the background refresh thread both need a
        // context.
        m_context = getActivity();
        m_tvCount = (TextView) m_view.findViewById(R.id.tvCount);

        // setup our list
        m_listView = (PullToRefreshListView) m_view.findViewById(R.id.list);
        m_listView.setOnItemClickListener(listViewListener);
        // Set on the inner ListView taken from getRefreshableView, while the click listener at the
        // line above goes through the wrapper.
        m_listView.getRefreshableView().setOnItemLongClickListener(longListViewListener);
        m_listView.setShowIndicator(true);
        m_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // update packages in the background, then notify the handler
                Thread updateThread = new Thread() {
                    // updatePackages runs off the UI thread. Message 1 then brings control back to
                    // the handler, which touches views only on its own thread.
                    public void run() {
                        PackageToolsUI.updatePackages(m_context);
                        handler.sendEmptyMessage(1);
                    }
                };
                updateThread.start();

            }
        });
        // Time of the last update in milliseconds; the default of 0 means none is recorded, and
        // the label is then set empty.
        long lastUpdate = m_prefs.getLong(Variables.LAST_UPDATE_PREF, 0);

        if (lastUpdate > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastUpdate);
            String s;

            // The hour preference is stored as a string, and Integer.parseInt throws if it is not
            // numeric. "0" selects the 12-hour pattern, so 1:05 PM shows as "01:05:00 PM"; any
            // other number selects the 24-hour pattern, which shows "13:05:00".
            if (Integer.parseInt(m_prefs.getString(Variables.HOUR_PREF, "0")) == 0) {
                s = "MMM dd, yyyy hh:mm:ss a";
            } else {
                s = "MMM dd, yyyy HH:mm:ss";
            }

            // Built with the default locale, so month names follow the device language.
            SimpleDateFormat sdfDate = new SimpleDateFormat(s);
            String strLastUpdate = sdfDate.format(cal.getTime());
            m_listView.setLastUpdatedLabel(strLastUpdate);

        } else
            m_listView.setLastUpdatedLabel("");

        // we can build UI now
        m_isViewCreated = true;

        // build the actual ui
        buildUI();

        return m_view;
    }

    /**
     * Retrieve a package from the stored array of local packages
     * 
     * @param index
     */
    public static PackageData getPackage(int index) {
        // No bounds check: an index outside the array throws, and any call before buildUI has run
        // meets a null array.
        return m_packageData[index];
    }

    /**
     * Reset user selection
     */
    public static void resetSelection() {
        // Called when another list takes the selection. In dual pane the highlight follows the
        // globally selected package, and indexOf gives -1 if that package is not in the sending
        // list. In single pane the highlight is always cleared.
        m_selection = Main.isDualPane() ? Main.sendingPackageData.indexOf(Variables.SELECTED_PKG) : -1;
        m_longSelection = -1;

        // update (on ui thread)
        if (m_adapter != null) {
            // The adapter is null until buildUI has run, so before then only the fields change.
            m_adapter.setSelectItem(m_selection);
            m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds package list (on ui thread)
     */
    public static void buildUI() {

        // Requires a context, a created view and loaded data; otherwise nothing is rebuilt. It
        // creates a new adapter on each call and sets the count label: a size of 1 gives "1
        // PACKAGE", and 3 gives "3 PACKAGES".
        if (m_context != null && m_isViewCreated && Main.sendingPackageData != null) {
            // set packages on ui
            m_packageData = new PackageData[Main.sendingPackageData.size()];
            // toArray fills the presized array in list order, so array indexes equal list indexes
            // and indexOf results can be used on the array.
            m_packageData = Main.sendingPackageData.toArray(m_packageData);

            // check selected package
            m_adapter = new PackageAdapter(m_context, R.layout.listview_active_packages_new, m_packageData);
            // indexOf compares by equals and gives -1 when the selected package is not in this
            // list.
            m_selection = Main.sendingPackageData.indexOf(Variables.SELECTED_PKG);

            // set the count
            m_tvCount.setText(Integer.toString(Main.sendingPackageData.size()) + " PACKAGE" + (Main.sendingPackageData.size() != 1 ? "S" : ""));

            // reset selection
            m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
            // setSelection adds one for the leading row. A selection of 2 scrolls to position 3,
            // and -1 scrolls to position 0, the top.
            m_listView.setAdapter(m_adapter);
            // ensure selection is in view
            m_listView.getRefreshableView().setSelection(m_selection + 1);

        }
    }

    /**
     * AppActionMode menu callback for long press on list item (specific to this fragment)
     */
    private final class AppActionMode implements ActionMode.Callback {

        /**
         * Adds six items, with icons chosen to suit a light or a dark theme. Edit and delete
         * always show on the bar; the other four show only if there is room. Returning true lets
         * the mode start.
         */
        public boolean onCreateActionMode(ActionMode mode, com.actionbarsherlock.view.Menu menu) {

            boolean isLight = Utilities.isThemeLight(getSherlockActivity());

            menu.add(0, Variables.EDIT_ID, 1, R.string.menu_edit_pkg).setIcon(isLight ? R.drawable.ic_edit_light : R.drawable.ic_edit_dark)
            .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, Variables.DELETE_ID, 1, R.string.menu_delete_pkg).setIcon(isLight ? R.drawable.ic_delete_light : R.drawable.ic_delete_dark)
            .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, Variables.DELIVER_ID, 1, R.string.menu_mark).setIcon(isLight ? R.drawable.ic_delivered_light : R.drawable.ic_delivered_dark)
            .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, Variables.ARCHIVE_ID, 1, R.string.menu_archive).setIcon(isLight ? R.drawable.ic_archive_light : R.drawable.ic_archive_dark)
            .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, Variables.SEND_ID, 1, R.string.menu_share).setIcon(isLight ? R.drawable.ic_share_light : R.drawable.ic_share_dark)
            .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, Variables.COPY_ID, 1, R.string.menu_copy).setIcon(isLight ? R.drawable.ic_copy_light : R.drawable.ic_copy_dark)
            .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        /**
         * Returns false because the menu is never changed after creation.
         */
        public boolean onPrepareActionMode(ActionMode mode, com.actionbarsherlock.view.Menu menu) {
            return false;
        }

        /**
         * Finishes the mode first, and that restores the row highlight through
         * onDestroyActionMode. It then acts on the long-pressed package. Any exception is logged,
         * and true is returned either way.
         */
        public boolean onActionItemClicked(ActionMode mode, com.actionbarsherlock.view.MenuItem item) {
            mode.finish();
            try {
                // Declared final because the delete dialog's listener uses it after this method
                // has returned.
                final PackageData pkgData = m_packageData[m_longSelection];

                switch (item.getItemId()) {
                case Variables.EDIT_ID: {
                    // Hands the package to PackageAdd through a static field instead of intent
                    // extras.
                    PackageAdd.EDIT_PKG = pkgData;
                    Intent intent = new Intent(getActivity(), PackageAdd.class);
                    startActivity(intent);
                    break;
                }
                case Variables.DELETE_ID: {
                    // The delete only happens if the user picks yes in the dialog.
                    AlertDialog.Builder saveAlert = Utilities.createAlert(getActivity(), R.string.title_delete, R.string.msg_delete);
                    saveAlert.setNegativeButton(R.string.alert_no, null);
                    saveAlert.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Cursor cursor = null;

                            try {
                                // Deletes the row by ID and rebuilds the lists, then looks for
                                // another row with the same tracking number and carrier. Sync
                                // command 0 goes out only when none is left.
                                Variables.PKG_DB.deletePackage(pkgData.getID());
                                Main.buildPackages(getActivity());
                                cursor = Variables.PKG_DB.getPackage(pkgData.getTracknum(), pkgData.getCarrierCode());

                                if (cursor != null && cursor.getCount() == 0) {
                                    // delete or set archive cloud package/carrier pair
                                    SyncManager.syncCommand(getActivity(), 0, pkgData, pkgData.getCloudID());
                                }
                            } catch (Exception e) {
                                Log.e("packagebuddy", "deleting from database error", e);
                            }

                            // Closed outside the try, so the cursor is released even when the sync
                            // throws.
                            if (cursor != null)
                                cursor.close();

                        }
                    });

                    // show the alert
                    saveAlert.show();

                    break;
                }
                case Variables.DELIVER_ID: {// update database

                    try {
                        // The status is changed on the object before updatePackage writes it, and
                        // the lists are rebuilt only after that write.
                        pkgData.setStatusCode(PackageData.DELIVERED_ID);
                        Variables.PKG_DB.updatePackage(pkgData);
                        Main.buildPackages(getActivity());
                        Toast.makeText(getActivity(), "Marked as delivered", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("packagebuddy", "marking delivered error", e);
                    }

                    break;
                }
                case Variables.ARCHIVE_ID: {

                    try {
                        // The archived flag is written locally before the sync command goes out,
                        // and the lists are rebuilt afterwards.
                        pkgData.setArchived(true);
                        Variables.PKG_DB.updatePackage(pkgData);
                        // 2 is archive command
                        SyncManager.syncCommand(getActivity(), 2, pkgData, pkgData.getCloudID());
                        Main.buildPackages(getActivity());
                        Toast.makeText(getActivity(), "Marked as archived", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case Variables.SEND_ID: {// share

                    // Publishes the package as the selection so that the information fragment
                    // shows this one and not the last tapped package.
                    Variables.SELECTED_PKG = pkgData;

                    // launch package information for portrait mode
                    if (Main.isDualPane() == false) {
                        // Resets the stopped flag before the information fragment is shown or
                        // added.
                        PackageInformationFragment.m_isStopped = false;

                        // rebuild the package view with the preference selection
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

                        // commit fragment transaction
                        ft.commit();

                        // enable back arrow button
                        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        // start on sharing page
                        PackageInformationFragment.setCurrentTab(0);

                    } else {

                        // refresh the menu with email options
                        PackageShareFragment.refreshMenu();

                        // In dual pane the information fragment is already on screen, so only the
                        // share menu and the details are refreshed before tab 0 opens.
                        PackageDetailsFragment.selectPackage();

                        // start on share page
                        PackageInformationFragment.setCurrentTab(0);
                    }

                    break;
                }
                case Variables.COPY_ID: {
                    // Copies getRealTracknum, the same value the toast shows, not the getTracknum
                    // value used in the database lookup.
                    Utilities.copyTrackingNumber(getSherlockActivity(), pkgData.getRealTracknum());
                    Toast.makeText(getActivity(), "Copied " + pkgData.getRealTracknum() + " to clipboard", Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    // do nothing
                    break;
                }
                }

            } catch (Exception e) {
                // something went wrong
                Log.e("packagebuddy", "package action error", e);
            }

            // set true if event was handled. This means that no anther action will be executed for the event
            return true;
        }

        /**
         * Runs when the mode ends, including through the finish call at the start of each action.
         * In dual pane it puts the highlight back on the tapped package; in single pane it clears
         * it.
         */
        public void onDestroyActionMode(ActionMode mode) {

            // update view (to reflect selected package)
            m_adapter.setSelectItem(Main.isDualPane() ? m_selection : -1);
            m_adapter.notifyDataSetChanged();
        }
    }

}
