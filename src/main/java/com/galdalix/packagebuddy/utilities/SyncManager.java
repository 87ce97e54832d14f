/*
 * Syncs the local package database with a remote service, authenticating each request with the
 * user hash stored in preferences. syncWithServer checks prerequisites, reads the server time, and
 * pushes packages that were never confirmed. It then pushes queued commands and applies changes
 * pulled from the cloud since the last stored timestamp. syncCommand sends one change on a
 * background thread and queues it in SYNC_DB if the send does not succeed. Commands travel as
 * URL-encoded JSON joined by "%_%". The SyncManager.class lock is shared between queueing a
 * command and sending and clearing the queue.
 */
package com.galdalix.packagebuddy.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SyncManager {
	
	public static void syncWithServer(Context context, ProgressDialog pd) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String hash = prefs.getString(Variables.USER_HASH_PREF, "");
			// Returns silently when there is no product id, no stored hash, or no connection.
			if(Variables.PRODUCT_ID <= 0 || hash.equals("") || !NetworkManager.checkInternetConnection(context))
				return;
			// check to make sure user is logged in
			if(!NetworkManager.isHashValid("https://app.sync-host.example/v2/", "verify_hash.php", "h=" + hash)) {
				Login.logout(context, false);
				return;
			}
			String response = NetworkManager.getResponse("GET", "https://app.sync-host.example/v2/", "time.php", "");
			if(response == null || !response.contains("time="))
				return;
			// The server time is taken before the push and pull and stored only after the pull
			// succeeds; "time=12345" gives 12345. A non-numeric body throws, and the outer catch
			// ends the sync.
			long timestamp = Long.parseLong(response.replace("time=", ""));
			Utilities.openDB(context);
			// Collects packages whose timestamp is still -1, meaning the server has not yet
			// confirmed them.
			String commands = initSync(context);
			if(!commands.equals("")) {
				// send first request
				response = sendCommands(hash, commands);
				if(response != null && response.contains("SYNC_OK")) {
					// After "SYNC_OK" is removed, the remainder is "%_%"-separated JSON carrying
					// each package's local_id and its server timestamp.
					updatePendingTransactions(response.replace("SYNC_OK", ""));
				}
			}
			// If this send is not answered with SYNC_OK, the method returns before the pull, so
			// the timestamp is not advanced. A command queued meanwhile waits, so the clear keeps it.
			synchronized(SyncManager.class) {
				// An empty queue gives "", which is still sent.
				commands = getPendingCommands();
				response = sendCommands(hash, commands);
				if(response != null && response.contains("SYNC_OK")) {
					updatePendingTransactions(response.replace("SYNC_OK", ""));
					clearCommands();
				}
				else
					return;
			}
			// get new data from cloud
			long oldTimestamp = PreferenceManager.getDefaultSharedPreferences(context).getLong(Variables.LAST_SYNC_TIMESTAMP_PREF, -1L);
			response = getNewDataFromCloud(hash, oldTimestamp);
			// A null response throws at the first indexOf, and the outer catch then skips the
			// timestamp write.
			processResponse(context, response);
			PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putLong(Variables.LAST_SYNC_TIMESTAMP_PREF, timestamp)
				.commit();
			return;
		} catch(Exception ex) { }
	}
	
	/**
	 * Skips entirely without a product id or hash. Offline, response stays "", so the command is
	 * queued. An invalid hash logs out and returns without queueing.
	 */
	public static void syncCommand(final Context context, final int cmd, final PackageData packageData, final String cloudID) {
		Thread syncThread = new Thread() {
			@Override
			public void run() {
				try {
					String hash = PreferenceManager.getDefaultSharedPreferences(context).getString(Variables.USER_HASH_PREF, "");
					if(Variables.PRODUCT_ID <= 0 || hash.equals(""))
						return;
					JSONObject jsonObj = packageData.toJSONObject();
					jsonObj.put("table", "packages");
					jsonObj.put("cmd", cmd);
					jsonObj.put("old_cloud_id", cloudID);
					// URLEncoder turns every '%' into "%25", so the "%_%" separator cannot occur
					// inside one encoded item. The encoded form is what gets queued, so
					// getPendingCommands can join stored items directly.
					String list = URLEncoder.encode(jsonObj.toString(), "UTF-8");
					String response = "";
					if(NetworkManager.checkInternetConnection(context)) {
						if(!NetworkManager.isHashValid("https://app.sync-host.example/v2/", "verify_hash.php", "h=" + hash)) {
							Login.logout(context, false);
							return;
						}
						response = NetworkManager.getResponse("POST", "https://app.sync-host.example/v2/", "cmd.php", "h=" + hash + "&l=" + list);
					}
					if(response == null || !response.contains("SYNC_OK")) {
						synchronized(SyncManager.class) {
							Variables.SYNC_DB.insertCommand(cmd, packageData.getTracknum(), packageData.getCarrier(), list);
						}
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		syncThread.start();
	}
	
	/**
	 * Builds an insert command (cmd 1) for each unconfirmed package. Because commands is assigned
	 * only after the loop, any exception yields "" rather than a partial list.
	 */
	public static String initSync(Context context) {
		String commands = "";
		StringBuilder sb = new StringBuilder();
		Utilities.openDB(context);
		Cursor pCursor = null;
		try {
			pCursor = Variables.PKG_DB.getAllPackages(null, null);
			PackageData pd;
			while(pCursor.moveToNext()) {
				pd = new PackageData(pCursor);
				if(pd.getTimestamp() == -1L) { 
					JSONObject jsonObj = pd.toJSONObject();
					jsonObj.put("table", "packages");
					jsonObj.put("cmd", 1);
					jsonObj.put("old_cloud_id", pd.getCloudID());
					sb.append(URLEncoder.encode(jsonObj.toString(), "UTF-8"));
					sb.append("%_%");
				}
			}
			commands = sb.toString();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		if(pCursor != null)
			pCursor.close();
		return commands;
	}
	
	/**
	 * Joins the already-encoded queued commands with the separator; any failure yields "".
	 */
	private static String getPendingCommands() {
		String commands = "";
		StringBuilder sb = new StringBuilder();
		Cursor cursor = null;
		try {
			cursor = Variables.SYNC_DB.getAllCommands();
			while(cursor.moveToNext()) {
				sb.append(cursor.getString(cursor.getColumnIndex(SyncDB.KEY_DATA)));
				sb.append("%_%");
			}
			commands = sb.toString();
		}
		catch(Exception ex) { }
		if(cursor != null)
			cursor.close();
		return commands;
	}
	
	private static String sendCommands(String hash, String list) {
		return NetworkManager.getResponse("POST", "https://app.sync-host.example/v2/", "cmd.php", "h=" + hash + "&l=" + list);
	}
	
	/**
	 * Deletes each queued command by row id; an exception stops the loop silently.
	 */
	public static void clearCommands() {
		try {
			Cursor cursor = Variables.SYNC_DB.getAllCommands();
			while(cursor.moveToNext()){
                Variables.SYNC_DB.deleteCommand(cursor.getLong(cursor.getColumnIndex(SyncDB.KEY_ROWID))); 
           }
			cursor.close();
		} catch(Exception ex) { }
	}
	
	/**
	 * Stores each server-confirmed timestamp on its local package, so initSync stops resending it.
	 * Malformed items are skipped one by one.
	 */
	private static void updatePendingTransactions(String response) {
		JSONObject jsonObj;
		Cursor cursor = null;
		PackageData pd;
		
		String[] items = response.split("%_%");
		for(int i = 0; i < items.length; i++) {
			
			try {
				jsonObj = new JSONObject(items[i]);
				// The previous item's cursor is closed before this one replaces it.
				if(cursor != null)
					cursor.close();
				cursor = Variables.PKG_DB.getPackage(jsonObj.getLong("local_id"));
				if(cursor != null) {
					pd = new PackageData(cursor);
					pd.setTimestamp(jsonObj.getLong("timestamp"));
					Variables.PKG_DB.updatePackage(pd);
				}
			} catch(Exception ex) {
				
			}
		}
		
		if(cursor != null)
			cursor.close();
	}
	
	public static String getNewDataFromCloud(String hash, long timestamp) {
		return NetworkManager.getResponse("POST", "https://app.sync-host.example/v2/", "query.php", "h=" + hash + "&t=" + timestamp);
	}
	
	/**
	 * Reads the <Packages> and <Settings> sections of the pull response. For
	 * "<Packages>A%_%B</Packages>", the substring stops before the closing tag and the opening tag
	 * is removed, giving items "A" and "B".
	 */
	public static void processResponse(Context context, String response) {
		int sStartPos, sEndPos, pStartPos, pEndPos;
		
		JSONObject jsonObj;
		PackageData pd;
		Cursor cursor = null;
		
		// process packages node
		pStartPos = response.indexOf("<Packages>");
		pEndPos = response.indexOf("</Packages>");
		// process settings node
		sStartPos = response.indexOf("<Settings>");
		sEndPos = response.indexOf("</Settings>");
		
		if(pStartPos > -1 && pEndPos > -1) {
			String[] pItems = response.substring(pStartPos, pEndPos).replace("<Packages>", "").split("%_%");
			Log.d("PackageSync", "number of packages: " + pItems.length);
			for(int i = 0; i < pItems.length; i++) {
				try {
					jsonObj = new JSONObject(pItems[i]);
					pd = new PackageData(jsonObj);
					// see if local copy exists in db
					if(cursor != null)
						cursor.close();
					// Cloud ids are upper-cased before the local lookup.
					cursor = Variables.PKG_DB.getPackageByCloudID(pd.getCloudID().toUpperCase());
					if(cursor != null && cursor.moveToNext()) {
						// Reusing the local row id makes the update or delete hit the existing
						// row.
						pd.setID(cursor.getInt(cursor.getColumnIndex(PackageDB.KEY_ROWID)));
						if(jsonObj.getInt("show_user") == 1) {
							Variables.PKG_DB.updatePackage(pd);
						}
						else {
							Variables.PKG_DB.deletePackage(pd.getID());
						}
					}
					else if(jsonObj.getInt("show_user") == 1){
						// An unknown package is inserted only if it is visible; a hidden one is
						// ignored.
						Variables.PKG_DB.insertPackage(pd);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if(sStartPos > -1 && sEndPos > -1) {
			String[] sItems = response.substring(sStartPos, sEndPos).replace("<Settings>", "").split("%_%");
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			for(int i = 0; i < sItems.length; i++) {
				try {
					jsonObj = new JSONObject(sItems[i]);
					// Each setting is written as a string preference and committed on its own;
					// malformed items are skipped.
					prefs.edit().putString(jsonObj.getString("preference"), jsonObj.getString("value")).commit();
				} catch(Exception ex) {
				}
			}
		}
		if(cursor != null)
			cursor.close();
	}
}
