/*
 * Manages sync, backup, saved-list files and clearing of package data. onCreate looks up the
 * preferences and enables the login, sync and alias entries only when Variables.PRODUCT_ID is
 * above 0. It attaches listeners and copies the current sync and backup intervals into both the
 * prev and new fields of Settings; the change listeners then update only the new fields. onResume
 * creates a Login and calls the static checkLoggedIn, which reads the static fields and does
 * nothing once onDestroy has nulled prefs. Clearing data runs on a worker thread that posts
 * message 0 to the Handler, which dismisses the progress dialog and refreshes package details;
 * message 1 shows response as a toast.
 */
package com.galdalix.packagebuddy.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Settings;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.information.PackageDetailsFragment;
import com.galdalix.packagebuddy.utilities.FileIOManager;
import com.galdalix.packagebuddy.utilities.Login;
import com.galdalix.packagebuddy.utilities.SyncManager;
import com.galdalix.packagebuddypro.R;

import java.io.File;

/**
 * Settings menu for managing sync and saved data
 *
 */
public class PreferenceSaveListFragment extends PreferenceListFragment {

	/**
	 * Static so that the static checkLoggedIn can reach it; each onCreate reassigns it, so the
	 * most recently created fragment's preference is the one updated.
	 */
	private static ListPreference syncIntervalPrefL;
	private ListPreference backupTimePrefL;
	private ListPreference backupSavePrefL;
	private static Preference manageAliasPrefP;
	private Preference clearPrefP;
	private Preference savePrefP;
	private Preference loadPrefP;
	private static Preference loginPrefP;

	/**
	 * Cached from the LOGGEDIN_PREF key by checkLoggedIn; false until that runs.
	 */
	private static boolean loggedin = false;
	private static SharedPreferences prefs;
	private Login login = null;

	private ProgressDialog pd = null;
	private Cursor curPackages = null;

	private EditText input;
	private AlertDialog.Builder saveAlert;

	/**
	 * Text shown by the Handler when it receives message 1.
	 */
	private String response = "";

	public PreferenceSaveListFragment(){
		xmlId = R.xml.save_preferences;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/**
		 * Obtained application preferences
		 */
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		/**
		 * Setting up preference objects
		 */
		loginPrefP = findPreference(Variables.LOGIN_PREF);
		// The key must map to a ListPreference in the XML, or this cast throws ClassCastException.
		syncIntervalPrefL = (ListPreference) findPreference(Variables.SYNC_INTERVAL_PREF);
		manageAliasPrefP = findPreference(Variables.MANAGE_ALIAS_PREF);
		clearPrefP = findPreference(Variables.CLEAR_DATA_PREF);
		savePrefP = findPreference(Variables.SAVE_DATA_PREF);
		loadPrefP =  findPreference(Variables.LOAD_DATA_PREF);
		backupTimePrefL = (ListPreference) findPreference(Variables.BACKUP_TIME_PREF);
		backupSavePrefL = (ListPreference) findPreference(Variables.BACKUP_SAVE_PREF);

		/**
		 * Adjusting states
		 */
		loginPrefP.setEnabled(Variables.PRODUCT_ID > 0);
		// This is a first pass only: checkLoggedIn in onResume later sets the sync and alias
		// entries from login state alone.
		syncIntervalPrefL.setEnabled(Variables.PRODUCT_ID > 0);
		manageAliasPrefP.setEnabled(Variables.PRODUCT_ID > 0);

		/**
		 * Setting preference listeners
		 */
		backupTimePrefL.setOnPreferenceChangeListener(backupChangeListener);
		syncIntervalPrefL.setOnPreferenceChangeListener(syncChangeListener);
		manageAliasPrefP.setOnPreferenceClickListener(manageAliasPrefListener);
		savePrefP.setOnPreferenceClickListener(savePrefListener);
		loadPrefP.setOnPreferenceClickListener(loadPrefListener);
		clearPrefP.setOnPreferenceClickListener(clearPrefListener);

		/**
		 * Setting previous sync and backup values
		 */
		Settings.prevSyncInterval = Integer.parseInt(syncIntervalPrefL.getValue());
		// List values are stored as strings and must parse as integers, or NumberFormatException
		// is thrown; e.g. "-1" gives prevBackupInterval -1 and disables backupSavePrefL below.
		Settings.prevBackupInterval = Integer.parseInt(backupTimePrefL.getValue());
		Settings.newSyncInterval = Settings.prevSyncInterval;
		Settings.newBackupInterval = Settings.prevBackupInterval;
		
		// The backup save entry is usable only for an interval above -1, so -1 acts as the off
		// value.
		backupSavePrefL.setEnabled(Settings.prevBackupInterval > -1);
	}
	
	/**
	 * OnResume method which adjust user login status
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		// A fresh Login is built on every resume, and its listener is re-attached so the login
		// entry uses this instance.
		login = new Login(getActivity());
		
		// loginPrefP is static and nulled by onDestroy, hence the guard.
		if(loginPrefP != null)
			loginPrefP.setOnPreferenceClickListener(login.loginListener);
		
		/**
		 * Checking if user is currently logged in.
		 */
		checkLoggedIn();
	}

	/**
	 * Called when fragment is closed. Sets resources to be null.
	 */
	@Override
	public void onDestroy(){
		
		// login.clean must run before the reference is dropped on the next line.
		if(login != null)
			login.clean();
		
		login = null;
		// Nulling the static prefs makes any later checkLoggedIn call skip its body.
		loginPrefP = null;
		syncIntervalPrefL = null;
		prefs = null;
		pd = null;
		curPackages = null;
		clearPrefP = null;
		savePrefP = null;
		loadPrefP = null;
		backupTimePrefL = null;
		backupSavePrefL = null;
		
		super.onDestroy();
	}
	
	/**
	 * Checks whether user is logged in.
	 */
	public static void checkLoggedIn(){

		// Only prefs is checked, relying on onDestroy nulling it along with the other static
		// preferences.
		if(prefs != null){
		// Defaults to false when the key has never been written.
		loggedin = prefs.getBoolean(Variables.LOGGEDIN_PREF, false);

			syncIntervalPrefL.setEnabled(loggedin);
			manageAliasPrefP.setEnabled(loggedin);
			
			if(loggedin){
	
				loginPrefP.setTitle(R.string.title_logout);
				loginPrefP.setSummary(prefs.getString(Variables.USER_EMAIL_PREF, ""));
			}
			else{
	
				// A logged-out user has the sync interval forced back to "-1", the value treated
				// as off.
				syncIntervalPrefL.setValue("-1");
				loginPrefP.setTitle(R.string.title_login);
				loginPrefP.setSummary(R.string.msg_login);
			}
		}
	}

	/**
	 * Listener for backup interval list preference
	 */
	private OnPreferenceChangeListener backupChangeListener =
			new OnPreferenceChangeListener()
	{
		public boolean onPreferenceChange(Preference preference, Object newValue){

			// newValue is the chosen entry's string value; e.g. "60" gives newBackupInterval 60
			// and enables backup saving, while "-1" disables it. Returning true lets the
			// preference store the value.
			Settings.newBackupInterval = Integer.parseInt((String) newValue);
			backupSavePrefL.setEnabled(Settings.newBackupInterval > -1);
			return true;
		}
	};

	/**
	 * Listener for sync interval list preference
	 */
	private OnPreferenceChangeListener syncChangeListener =
			new OnPreferenceChangeListener()
	{
		public boolean onPreferenceChange(Preference preference, Object newValue){

			// Only the new field changes; prevSyncInterval keeps the value read in onCreate.
			Settings.newSyncInterval = Integer.parseInt((String) newValue);
			return true;
		}
	};

	/**
	 * Starts Alias management activity
	 */
	private OnPreferenceClickListener manageAliasPrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){

			Intent aliasIntent = new Intent(getActivity(), ManageAliases.class);
			startActivity(aliasIntent);
			return true;
		}
	};

	/**
	 * Called when saving information
	 */
	private OnPreferenceClickListener savePrefListener =
			new OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference){

			input = new EditText(getActivity());
			// Pre-filled name; the save handler appends ".xml", so accepting it as is writes
			// "tracking_list.xml".
			input.setText("tracking_list");

			saveAlert = Utilities.createAlert(getActivity(),
					R.string.title_filename, R.string.msg_filename_enter);
			saveAlert.setView(input);
			saveAlert.setNegativeButton(R.string.alert_cancel, null);
			saveAlert.setPositiveButton(R.string.alert_save,
					new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int whichButton){

					// Reads the EditText at click time, so edits made while the dialog is open are
					// used.
					FileIOManager.writeToFile(input.getText().toString()+".xml", getActivity(), false);
				}
			});
			saveAlert.show();
			return true;
		}
	};

	/**
	 * Called when loading information
	 */
	private OnPreferenceClickListener loadPrefListener =
			new OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference){

			// getting stored save files
			final CharSequence[] files = FileIOManager.getFiles(getActivity(),
					new File(Environment.getExternalStorageDirectory() +
							"/PackageBuddy/").listFiles());


			// The file list comes from the PackageBuddy directory on external storage;
			// File.listFiles returns null when that directory is missing, and a null list from
			// getFiles shows the no-files title instead of choices.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setNegativeButton(R.string.alert_cancel, null);

			if(files != null){

				builder.setTitle(R.string.msg_filename_select);
				// -1 preselects no item, and picking any row loads it at once with no separate
				// confirm button.
				builder.setSingleChoiceItems(files, -1,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Rebuilds the full path from the same directory used for the listing plus
						// the chosen name.
						String file = Environment.getExternalStorageDirectory() +
								"/PackageBuddy/" + files[which];
						FileIOManager.readFromFile(file, getActivity());
						dialog.cancel();
					}
				});
			}
			else
				builder.setTitle(R.string.error_no_files);

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
	};

	/**
	 * Clears all package data and resets sync time
	 */
	private OnPreferenceClickListener clearPrefListener =
			new OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference){

			AlertDialog.Builder clearAlert = Utilities.createAlert(getActivity(),
					R.string.title_clear_data, R.string.msg_clear_data);
			clearAlert.setNegativeButton(R.string.alert_no, null);
			clearAlert.setPositiveButton(R.string.alert_yes,
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					try{

						/**
						 * Retrieving all packages to be deleted
						 */
						Utilities.openDB(getActivity());
						// The progress range is set up before the cursor is read; the next lines
						// reset its maximum to the row count.
						pd = Utilities.createProgressBar(getActivity(), pd,
								R.string.title_removing_data, R.string.msg_removing_data, 0, 1, false);
						pd.show();

						curPackages = Variables.PKG_DB.getAllPackages(null, null);
						// e.g. 40 stored packages give a maximum of 40, and the loop below adds 1
						// per deletion until it reaches 40.
						pd.setMax(curPackages.getCount());

						/**
						 * Initialize thread to deleted packages.
						 * Increments progress bar for every package deleted.
						 * It keeps its own references, since onDestroy nulls the fields and the
						 * fragment may leave its activity before the thread ends.
						 */
						final Cursor packages = curPackages;
						final ProgressDialog progress = pd;
						final Context context = getActivity();
						final Thread thread = new Thread(){
							public void run(){

								// moveToNext starts before the first row; an empty cursor skips
								// the loop but still runs the reset steps after it.
								while(packages.moveToNext()){

									// Column 0 of each row is passed to deletePackage as the
									// package id.
									Variables.PKG_DB.deletePackage(packages.getInt(0));
									progress.incrementProgressBy(1);
								}

								// Once all rows are deleted, pending sync commands are cleared and
								// the cursor is closed.
								SyncManager.clearCommands();
								packages.close();

								// Writing -1 resets the last sync timestamp; commit blocks, which
								// is acceptable on this worker thread.
								PreferenceManager.getDefaultSharedPreferences(context).
								edit().putLong(Variables.LAST_SYNC_TIMESTAMP_PREF, -1).commit();

								// Rebuilds packages from the emptied database and drops the
								// selected package.
								Main.buildPackages(context);
								Variables.SELECTED_PKG = null;
								
								// 0 signals that removal has finished
								handler.sendEmptyMessage(0);
							}
						};
						thread.start();
					}catch(Exception e){

						// This catch covers only the setup before thread.start; failures inside
						// the thread body are not handled here.
						e.printStackTrace();
						if(curPackages != null)
							curPackages.close();
					}
				}
			});
			clearAlert.show();
			return true;
		}
	};
	
	/**
	 * Handler for showing toasts and finishing data removal
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			
			if(msg.what == 1){

				Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
			}
			else if(msg.what == 0){

				// pd is nulled in onDestroy, so the dialog is dismissed only if the field still
				// exists and is showing.
				if(pd != null && pd.isShowing())
					pd.dismiss();

				// Refreshes the package details view after all package data has been removed.
				PackageDetailsFragment.updatePackageDetails(false, false);
			}
		}
	};
}
