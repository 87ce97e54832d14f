/*
 * Backs up app settings and tracked packages to an XML file on external storage and restores them,
 * and keeps a downloaded carrier list in app-private storage. On restore, a dialog collects
 * options, then a background thread reads and parses the file with HandlerSave and merges the
 * packages into Variables.PKG_DB. It then rebuilds the list in Main and signals a Handler to
 * dismiss the progress dialog. On save, a dialog or the skip flag picks what the serializer
 * writes. Carrier data flows from getCarrierList, which downloads when the server checksum
 * changes, into readCarrierList, which fills the shared Variables.carrierData array and
 * MAP_CARRIERS map that the settings backup later reads.
 */
package com.galdalix.packagebuddy.utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.handlers.HandlerSave;
import com.galdalix.packagebuddy.parsers.ParsedSaveData;
import com.galdalix.packagebuddypro.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class FileIOManager {

	/**
	 * Maps each file to its bare name in the same order; a null array gives null rather than an
	 * empty result.
	 */
	public static CharSequence[] getFiles(Context context, File[] files) {
		if (files != null) {
			CharSequence[] names = new CharSequence[files.length];
			for (int i = 0; i < files.length; ++i)
				names[i] = files[i].getName();
			return names;
		}
		return null;
	}

	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
	 * empty string if MD5 is unavailable.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		String retVal = "";
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer MD5Hash = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Adding 0x100 forces three hex digits so substring(1) keeps exactly two. For byte
				// 0x0A, 10+256=266 gives "10a" and then "0a". For byte -1, 0xFF&-1=255,
				// 255+256=511 gives "1ff" and then "ff".
				String h = Integer.toString((0xFF & messageDigest[i]) + 0x100,
						16).substring(1);
				MD5Hash.append(h);
			}
			retVal = MD5Hash.toString();
		} catch (NoSuchAlgorithmException e) {
			// Nothing to handle
		}
		return retVal;
	}

	public static String readFileAsString(String filePath) throws IOException {
		// The buffer is sized from File.length(), so the whole file is read into one array. For a
		// missing file the length is 0, and the FileInputStream constructor then throws
		// FileNotFoundException to the caller.
		byte[] buffer = new byte[(int) new File(filePath).length()];
		BufferedInputStream f = null;
		try {
			f = new BufferedInputStream(new FileInputStream(filePath));
			f.read(buffer);
		} finally {
			if (f != null)
				try {
					f.close();
				} catch (IOException ignored) {
				}
		}
		// Decodes with the platform default charset.
		return new String(buffer);
	}

	/**
	 * Shows the restore dialog for fileName; nothing is read until the positive button is pressed,
	 * and the work then runs off the UI thread.
	 */
	public static void readFromFile(final String fileName, final Context context) {
		final Spinner spinOptions = new Spinner(context);
		final CheckBox cbSettings = new CheckBox(context);
		final CheckBox cbPackages = new CheckBox(context);
		cbSettings.setText(R.string.cb_load_settings);
		cbPackages.setText(R.string.cb_load_packages);
		// The import-mode spinner matters only when packages are being loaded, so it is shown only
		// while that box is checked.
		cbPackages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbPackages.isChecked())
					spinOptions.setVisibility(View.VISIBLE);
				else
					spinOptions.setVisibility(View.GONE);
			}
		});

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(context, R.array.importOptions,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinOptions.setAdapter(adapter);
		// Starts hidden to match the initially unchecked packages box.
		spinOptions.setVisibility(View.GONE);
		LinearLayout ly = new LinearLayout(context);
		ly.setOrientation(LinearLayout.VERTICAL);
		ly.addView(cbSettings);
		ly.addView(cbPackages);
		ly.addView(spinOptions);
		AlertDialog.Builder loadAlert = Utilities.createAlert(context,
				R.string.title_load_data, R.string.msg_load_select);
		loadAlert.setView(ly);
		loadAlert.setPositiveButton(R.string.alert_load,
				new DialogInterface.OnClickListener() {
					ProgressDialog pd = null;
					// Built together with the listener, so it is tied to the calling thread's
					// looper. The worker thread sends it a message so the progress dialog is
					// dismissed on that thread, not from the background.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (pd.isShowing())
								try {
									pd.dismiss();
								} catch (Exception ignored) {
								}
						}
					};

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						pd = Utilities.createProgressBar(context, pd,
								R.string.title_load_files, R.string.msg_load_files,
								0, 0, false);
						pd.show();
						Thread theThread = new Thread() {
							@Override
							public void run() {
								try {
									// An IOException here skips both parsing and merging, but the
									// catch still falls through to the rebuild and dismissal
									// below.
									String xml = readFileAsString(fileName);
									// The settings flag goes to the parse handler, so restoring
									// settings happens during Xml.parse; only the package merge is
									// done here.
									HandlerSave saveHandler = new HandlerSave(
											context, cbSettings.isChecked());
									try {
										// A parse error is only logged; any packages collected
										// before the error are still merged below.
										Xml.parse(xml, saveHandler);
									} catch (SAXException e) {
										e.printStackTrace();
									}
									if (cbPackages.isChecked()) {
										Variables.PKG_DB.open();
										ParsedSaveData parsedDataSet = saveHandler
												.getParsedData();
										for (int i = 0; i < parsedDataSet.getPackageCount(); i++) {
											PackageData packageData = parsedDataSet.getPackage(i);
											// The cloud ID is the carrier string followed directly
											// by the tracking number, e.g. carrier "C" and number
											// "123" give "C123".
											packageData.setCloudID(packageData.getCarrier() + packageData.getRealTracknum());
											// Positions follow R.array.importOptions: 2 inserts
											// every package, 1 inserts or overwrites, and anything
											// else inserts only new ones.
											switch (spinOptions.getSelectedItemPosition()) {
												case 2:
													// Insert every package, whether or not it is already in the database
													Variables.PKG_DB.insertPackage(packageData);
													break;
												case 1 :
													// Insert new packages and overwrite existing ones
													if (Utilities.existsPackage(packageData) < 0) {
														Variables.PKG_DB.insertPackage(packageData);
													} else if (Utilities.existsPackage(packageData) > 0) {
														packageData.setID(Utilities.existsPackage(packageData));
														Variables.PKG_DB.updatePackage(packageData);
													}
													break;
												default: // Insert only packages not yet in the database
													if (Utilities.existsPackage(packageData) < 0) {
														Variables.PKG_DB.insertPackage(packageData);
													}
											}
										}
										// Clears the parsed list once its packages are merged.
										parsedDataSet.clean();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								Main.m_appHasFocus = true;
								Main.buildPackages(context);
								// Sent whether the load succeeded or not, so the progress dialog
								// is always dismissed.
								handler.sendEmptyMessage(0);
							}
						};
						theThread.start();
					}
				});
		loadAlert.setNegativeButton(R.string.alert_cancel, null);
		loadAlert.show();
	}

	/**
	 * When skip is true, no dialog is shown and only packages are saved, without settings.
	 * Otherwise the user picks settings, packages or both.
	 */
	public static void writeToFile(final String fileName, final Context context,
			final boolean skip) {
		if (!skip) {
			final CheckBox cbSettings = new CheckBox(context);
			final CheckBox cbPackages = new CheckBox(context);
			cbSettings.setText(R.string.cb_save_settings);
			cbPackages.setText(R.string.cb_save_packages);
			LinearLayout ly = new LinearLayout(context);
			ly.setOrientation(LinearLayout.VERTICAL);
			ly.addView(cbSettings);
			ly.addView(cbPackages);
			AlertDialog.Builder saveAlert = Utilities.createAlert(context,
					R.string.title_save_data, R.string.msg_save_select);
			saveAlert.setView(ly);
			saveAlert.setPositiveButton(R.string.alert_save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// If neither box is checked, nothing is written.
							if (cbSettings.isChecked() || cbPackages.isChecked())
								writeToFile(context, fileName, cbSettings.isChecked(),
										cbPackages.isChecked());
						}
					});
			saveAlert.setNegativeButton(R.string.alert_cancel, null);
			saveAlert.show();
		} else
			writeToFile(context, fileName, false, true);
	}

	public static void writeToFile(Context context, String fileName,
			boolean settings, boolean packages) {
		// Appends ".xml" unless the name already contains it anywhere: "backup" becomes
		// "backup.xml", while "a.xml.bak" is kept as is.
		fileName = (fileName.contains(".xml")) ? fileName : fileName + ".xml";
		try {
			// A missing SD card only raises a toast; the method still goes on to create the
			// directory and file.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()))
				Toast.makeText(context, R.string.error_no_storage,
						Toast.LENGTH_LONG).show();
		} catch (Exception ignored) {
		}
		File pbDir = new File(Environment.getExternalStorageDirectory()
				+ "/PackageBuddy/");

		if (!pbDir.exists())
			pbDir.mkdirs();

		File newxmlfile = new File(pbDir, fileName);
		try {
			newxmlfile.createNewFile();
		} catch (IOException e) {
		}

		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
		}
		Cursor cursor = null;
		try {
			Utilities.openDB(context);
			cursor = Variables.PKG_DB.getAllPackages(null, null);
			// Positions the cursor on the first row; the package loop then reads one row per
			// iteration and advances at the end.
			cursor.moveToFirst();
			XmlSerializer serializer = Xml.newSerializer();
			try {
				serializer.setOutput(fileos, "UTF-8");
				serializer.startDocument(null, true);
				// Turns on indented output for the serializer; if the implementation does not
				// support it, the resulting exception goes to the catch below, which shows the
				// error toast.
				serializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);
				serializer.startTag(null, "PackageBuddy");

				if (settings) {
					serializer.startTag(null, "Settings");
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					// Each preference becomes an element named after it, holding the value stored
					// under its accessor key, or its own default when unset.
					for (int i = 0; i < Variables.preferenceData.length; i++) {
						serializer.startTag(null,
								Variables.preferenceData[i].getName());
						String value = "";
						// Type codes: 0 is boolean, 1 int, 2 long, 3 float, and any other value is
						// read as a string.
						switch (Variables.preferenceData[i].getType()) {
						case 0:
							value = Boolean.toString(prefs.getBoolean(
									Variables.preferenceData[i].getAccessor(),
									Variables.preferenceData[i].getBoolean()));
							break;
						case 1:
							value = Integer.toString(prefs.getInt(
									Variables.preferenceData[i].getAccessor(),
									Variables.preferenceData[i].getInt()));
							break;
						case 2:
							value = Long.toString(prefs.getLong(
									Variables.preferenceData[i].getAccessor(),
									Variables.preferenceData[i].getLong()));
							break;
						case 3:
							value = Float.toString(prefs.getFloat(
									Variables.preferenceData[i].getAccessor(),
									Variables.preferenceData[i].getFloat()));
							break;
						default:
							value = prefs.getString(
									Variables.preferenceData[i].getAccessor(),
									Variables.preferenceData[i].getString());
							break;
						}
						serializer.text(value);
						serializer
								.endTag(null,
										Variables.preferenceData[i].getName());
					}
					serializer.startTag(null, "Carriers");
					// Stops at the first carrier whose preference name is empty, so entries after
					// it in carrierData are not written.
					for (int i = 0; i < Variables.carrierData.length && Variables.carrierData[i].getPeference().length() > 0; i++) {
						serializer.startTag(null, Variables.carrierData[i]
								.getPeference());
						// A carrier with no stored choice takes the current value of the
						// new-carrier preference, or false if that is also unset.
						serializer.text(Boolean.toString(prefs.getBoolean(
								Variables.carrierData[i].getPeference(), prefs.getBoolean(Variables.NEW_CARRIER_PREF, false))));
						serializer.endTag(null,
								Variables.carrierData[i].getPeference());
					}
					serializer.endTag(null, "Carriers");
					serializer.endTag(null, "Settings");
				}

				if (packages) {
					serializer.startTag(null, "PackageList");
					// Writes exactly getCount() packages, reading each from the cursor's current
					// row.
					for (int i = 0; i < cursor.getCount(); i++) {
						PackageData packageData = new PackageData(cursor);
						serializer.startTag(null, "Package");
						serializer.startTag(null, "TrackingNumber");
						serializer.text(packageData.getRealTracknum());
						serializer.endTag(null, "TrackingNumber");
						serializer.startTag(null, "Description");
						serializer.text(packageData.getDescription());
						serializer.endTag(null, "Description");
						serializer.startTag(null, "Carrier");
						serializer.text(packageData.getCarrier());
						serializer.endTag(null, "Carrier");
						serializer.startTag(null, "CarrierCode");
						serializer.text(Integer.toString(packageData
								.getCarrierCode()));
						serializer.endTag(null, "CarrierCode");
						serializer.startTag(null, "Status");
						serializer.text(packageData.getStatus());
						serializer.endTag(null, "Status");
						serializer.startTag(null, "StatusCode");
						serializer.text(Integer.toString(packageData
								.getStatusCode()));
						serializer.endTag(null, "StatusCode");
						serializer.startTag(null, "SendReceive");
						// Booleans are stored as "1" or "0" rather than true/false.
						serializer.text((packageData.isReceiving() ? "1" : "0"));
						serializer.endTag(null, "SendReceive");
						serializer.startTag(null, "Archived");
						serializer.text((packageData.isArchived() ? "1" : "0"));
						serializer.endTag(null, "Archived");
						serializer.startTag(null, "TrackingDetails");
						serializer.text(packageData.getDetails());
						serializer.endTag(null, "TrackingDetails");
						serializer.startTag(null, "LastUpdate");
						// The last-update timestamp is written as a raw long number.
						serializer.text(Long.toString(packageData
								.getDTTM()));
						serializer.endTag(null, "LastUpdate");
						serializer.endTag(null, "Package");
						cursor.moveToNext();
					}
					serializer.endTag(null, "PackageList");
				}
				serializer.endTag(null, "PackageBuddy");
				serializer.endDocument();
				serializer.flush();
				fileos.close();
				Toast.makeText(
						context,
						"Tracking data has been backed-up to SD card to "
								+ fileName + ".", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Any serializer or write failure gives this toast; the partly written file stays
				// on disk.
				Toast.makeText(
						context,
						"Error writing list to " + fileName + ".",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ignored) {
		}
		// Runs on every path, including a failed database open, so the cursor and stream are
		// released even after an error.
		if (cursor != null)
			cursor.close();
		if (fileos != null)
			try {
				fileos.close();
			} catch (IOException ignored) {
			}
	}

	/**
	 * Runs on its own thread. It refreshes the carrier file at most once a day and, even when no
	 * download happens, always parses the stored file at the end.
	 */
	public static void getCarrierList(final Context context) {
		Thread carrierThread = new Thread() {
			@Override
			public void run() {
				Log.d("FileIOManager", "getCarrierList");
				// Variables are set up before the preferences are read or the file is parsed.
				Variables.initCarriers();
				
				long lastCheck = PreferenceManager.
					getDefaultSharedPreferences(context).
						getLong(
							Variables.CARRIER_LAST_CHECK_PREF,
							-1L   // Default to check now if never checked
						);
				// Check at most once a day
				if (System.currentTimeMillis() - lastCheck > 86400000L) {
					String FILENAME = "carrier_list.dat";
					
					//fetch current checksum from server
					String newChecksum = NetworkManager.getResponse(
											 "GET",
											 "http://config.example/v2/",
											 "carrier_config.php",
											 "c=1"
										 );
					String checksum = PreferenceManager.
							getDefaultSharedPreferences(context).
								getString(Variables.CARRIER_CHECKSUM_PREF, "");
					// The checksum reply counts only if it carries the ":CHECKSUM" marker; that
					// marker is stripped before comparing with the stored value.
					if (newChecksum != null && 
							newChecksum.contains(":CHECKSUM")) {
						if (!checksum.equals(newChecksum.replace(":CHECKSUM", ""))) {
							//download carrier file from server
							String response = NetworkManager.getResponse(
												  "GET",
												  "http://config.example/v2/",
												  "carrier_config.php",
												  ""
											  );
							// Only a non-empty reply containing the end marker is saved, so a
							// truncated download never replaces the stored file.
							if (response != null && !response.equals("") && 
									response.contains("END_OF_TRANSMISSION")) {
								//save file
								try {
									FileOutputStream fos = context.openFileOutput(
										FILENAME, Context.MODE_PRIVATE);
									fos.write(response.getBytes());
									fos.close();
									Log.d("FileIOManager", "Sucessfully received carrier file.");
									
									// The new checksum and check time are stored only after a
									// successful write. If writing fails, neither is stored, so
									// the next call tries again.
									PreferenceManager.
										getDefaultSharedPreferences(context).
											edit().
												putString(
													Variables.CARRIER_CHECKSUM_PREF,
													newChecksum.replace(":CHECKSUM", "")
												).commit();
									PreferenceManager.
										getDefaultSharedPreferences(context).
											edit().
												putLong(
													Variables.CARRIER_LAST_CHECK_PREF,
													System.currentTimeMillis()
												).commit();
								} 
								catch(Exception e) {
									e.printStackTrace();
								}
							}
							else
								Log.d("FileIOManager", "Error retrieving carrier file.");
						}
						else
							PreferenceManager.
								getDefaultSharedPreferences(context).
									edit().
										putLong(
											Variables.CARRIER_LAST_CHECK_PREF,
											System.currentTimeMillis()
										).commit();
					}
				}
				
				//parse carrier file
				readCarrierList(context);
				
			}
		};
		carrierThread.start();
	}
	
	/**
	 * Loads carrier_list.dat from private storage into the shared carrier structures; any failure
	 * is logged and leaves the earlier data in place.
	 */
	public static void readCarrierList(final Context context) {
		try {
			String FILENAME = "carrier_list.dat";
			//read file
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
			FileInputStream fis = context.openFileInput (FILENAME);
			int read;
			while ((read = fis.read(buffer)) != -1) {
				fileContent.write(buffer, 0, read);
			}
			fis.close();
		
			int carrierCount = 0;
		
			String list = fileContent.toString();
			// Drops everything from the end marker on. If the marker is missing, substring throws
			// before the map is cleared, so the existing carriers stay as they were.
			list = list.substring(0, list.indexOf("END_OF_TRANSMISSION"));
			// Items are JSON objects separated by "%_%", e.g. "{A}%_%{B}" splits into two items.
			String[] items = list.split("%_%");
			
			// Sized for every item; only enabled carriers are packed into the front, counted by
			// carrierCount.
			Carrier[] tempCarriers = new Carrier[items.length];
			
			Variables.MAP_CARRIERS.clear();
			
			for (int i = 0; i < items.length; i++) {
				try {
					JSONObject jsonObj = new JSONObject(items[i]);
					Carrier carrier = new Carrier(jsonObj);
					
					// A carrier without an "isEnabled" field counts as enabled.
					if (jsonObj.has("isEnabled") && !jsonObj.getBoolean("isEnabled")) {
						// Field is present, and carrier is not enabled
					}
					else {
						//Carrier is available
						tempCarriers[carrierCount++] = carrier;
					}

					//Add to map
					Variables.MAP_CARRIERS.put(jsonObj.getString("id"), carrier);
				}
				catch (Exception e) {
					// A malformed item is skipped while the rest are still loaded; if it fails
					// after being added to tempCarriers, it stays there even though the map misses
					// it.
					e.printStackTrace();
				}
			}
			
			// Three extra empty carriers are appended after the enabled ones
			Variables.carrierData = new Carrier[carrierCount + 3];
			for (int i = 0; i < carrierCount; i++)
				Variables.carrierData[i] = tempCarriers[i];
		
			Variables.carrierData[carrierCount] = new Carrier();
			Variables.carrierData[carrierCount + 1] = new Carrier();
			Variables.carrierData[carrierCount + 2] = new Carrier();
			
			//Remove references to temporary data
			tempCarriers = null;
		
		} 
		catch(Exception e) {
			e.printStackTrace();
		}	
	}
}
