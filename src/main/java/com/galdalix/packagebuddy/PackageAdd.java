package com.galdalix.packagebuddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.galdalix.packagebuddy.structures.CarrierAdapter;
import com.galdalix.packagebuddy.utilities.Carrier;
import com.galdalix.packagebuddy.utilities.FileIOManager;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.SyncManager;
import com.galdalix.packagebuddypro.R;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for adding a package or editing one; EDIT_PKG decides which. When it is null a new
 * PackageData is built, otherwise that object is edited in place.
 */
public class PackageAdd extends SherlockActivity {
	
	// -----------------------------------------------------------------------
	// VARIABLES
	// -----------------------------------------------------------------------
	
	// Current package to edit
	public static PackageData EDIT_PKG = null;
	
	// Carrier Spinner Selection
    private static int          LAST_SELECTED       = -1;                       // Last Carrier spinner selection

    // Widgets
    private Spinner             spinCarrier;                                    // Carrier Spinner
    private Spinner             spinCarrier2;                                   // Secondary Carrier Spinner
    private CheckBox            cbSendReceive;                                  // Sending or Receiving?
    private EditText            editTrack;                                      // Tracking
    private EditText            editDescr;                                      // Description
    private Button              btnScan;                                        // Scan Barcode
    private WebView             m_adDisplay;                                    // Web view ad display
    private AdView              m_adView;                                       // Ads
    private CarrierAdapter      m_adapter;                                      // Carrier Adapter

    // Package Data
    private PackageData         m_packageData;                                  // Package data structure
    private PackageData         m_origPackageData;                              // Original Package Data
    private String              m_carrierName       = "";                       // Selected carrier name
    private boolean             m_newPackage        = false;                    // Is this a new package
    private String              m_oldCloudID        = "";                       // Old cloud ID
    private boolean             skipAutoCarrier     = false;                    // Skip automatic carrier detection
	
	// -----------------------------------------------------------------------
	// OVERRIDE FUNCTIONS
	// -----------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(Utilities.getTheme(PackageAdd.this));
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if (Main.isTablet())
			overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
		
		setContentView(R.layout.package_add);
		
		// Get widgets
		spinCarrier     = (Spinner)     findViewById(R.id.spinner);
		spinCarrier2    = (Spinner)     findViewById(R.id.spinCarrier2);
		cbSendReceive   = (CheckBox)    findViewById(R.id.cbSendReceive);
        btnScan         = (Button)      findViewById(R.id.btnScan);
		editTrack       = (EditText)    findViewById(R.id.editTracking);
		editDescr       = (EditText)    findViewById(R.id.editDescr);
        
        // Attach listeners
        btnScan.setOnClickListener(btnScanListener);
        editTrack.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				// setText calls made by the check methods fire this watcher again. skipAutoCarrier
				// is set around the QR and edit fills so they do not re-run detection. checkForURL
				// does not set it, so its extracted number is passed through the checks once more.
				if (!skipAutoCarrier) {
					String trackField = editTrack.getText().toString();
					boolean found;
					// Order matters. Text holding "QR" is parsed as a QR payload even if it also
					// contains "http". Only text with neither is matched by number pattern.
					if (trackField.contains("QR")) {
					    found = checkForQR();
				    } else if (trackField.contains("http")) {
					    found = checkForURL();
				    } else {
					    found = checkForCarrier();
                    }
					// When nothing is recognised, the spinner goes back to the last real carrier
					// choice. LAST_SELECTED is static, so that choice carries over between
					// instances of this screen.
					if (!found)
						spinCarrier.setSelection(LAST_SELECTED);
				}
			}
        });

        // Build adapter for spinner
        if (m_adapter == null) {
            m_adapter  = new CarrierAdapter(this, R.layout.spinner_carrier, Variables.carrierData);
            spinCarrier.setAdapter(m_adapter);
            spinCarrier2.setAdapter(m_adapter);
        } else {
            m_adapter.updateList();
        }

        // Build the UI
        buildUI();
	}

    /**
     * This runs again after returning from Settings. The list is rebuilt so favourites changed
     * there show up, and the spinner is set back to LAST_SELECTED.
     */
    @Override
    public void onResume() {
        Utilities.setAdState(Variables.AD_RESUME, m_adDisplay);

        // Build Carrier Adapter
        if (m_adapter == null) {
            m_adapter  = new CarrierAdapter(this, R.layout.spinner_carrier, Variables.carrierData);
            spinCarrier.setAdapter(m_adapter);
            spinCarrier2.setAdapter(m_adapter);
        } else {
            m_adapter.updateList();
        }

        // Set selection of spinner
        spinCarrier.setSelection(LAST_SELECTED);

        // Listener for Carrier spinner selection
        spinCarrier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                String item = ((CarrierAdapter) spinCarrier.getAdapter()).getCarrierByPosition(spinCarrier.getSelectedItemPosition());
                // "Favorites" and "All" are list entries, not carriers. Picking one opens the
                // carrier tab of Settings and puts the spinner back, so a non-carrier never stays
                // selected.
                if (item.equals("Favorites") || item.equals("All")) {
                    Intent intent = new Intent(PackageAdd.this, Settings.class);
                    Settings.setCurrentTab(1);
                    startActivity(intent);
                    spinCarrier.setSelection(LAST_SELECTED);
                } else {
                    // Only real carrier picks are recorded.
                    LAST_SELECTED = spinCarrier.getSelectedItemPosition();
                }
            }
        });

        // Listener for secondary Carrier spinner selection
        spinCarrier2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                String item = ((CarrierAdapter) spinCarrier2.getAdapter()).getCarrierByPosition(spinCarrier2.getSelectedItemPosition());
                // Unlike the main spinner, this one is not reset here, so the entry stays
                // selected. save() then gets an empty code for it and clears carrier 2.
                if (item.equals("Favorites") || item.equals("All")) {
                    Intent intent = new Intent(PackageAdd.this, Settings.class);
                    Settings.setCurrentTab(1);
                    startActivity(intent);
                }
            }
        });

        super.onResume();
    }

    @Override
    public void onPause() {
        Utilities.setAdState(Variables.AD_PAUSE, m_adDisplay);

        if (Main.isTablet())
            overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);

        super.onPause();
    }

    @Override
    public void onDestroy() {

        if (m_adapter != null)
            m_adapter.clean();
        m_adapter = null;
        m_packageData = null;
        EDIT_PKG = null;

        cbSendReceive = null;
        spinCarrier = null;
        spinCarrier2 = null;
        editTrack = null;
        editDescr = null;
        btnScan = null;

        if (m_adView != null)
            m_adView.destroy();
        m_adDisplay = null;
        m_adView = null;
        btnScanListener = null;
        saveAlertPositive = null;

        super.onDestroy();
    }
	
	// -----------------------------------------------------------------------
	// BUILD USER INTERFACE & ACTIVITY RESULT
	// -----------------------------------------------------------------------
	
	public void buildUI() {

        // A launch carrying intent data from the barcode scanner shows no ads. m_adDisplay and
        // m_adView then stay null, which onDestroy allows for.
        boolean skipAds = false;
		// Populate UI with package data for editing or from BarcodeScanner
		if (EDIT_PKG == null) { // Adding or BarcodeScanner
			m_newPackage = true;
			
			// First build new package data
			m_packageData = new PackageData();
			
			// Check if it was from the barcode scanner
			if (getIntent() != null) {
				if (getIntent().getData() != null) {
                    skipAds = true;

					// Package came from the Barcode Scanner
					Variables.initCarriers();
					FileIOManager.readCarrierList(this); // Get latest carrier list
					editTrack.setText(getIntent().getData().toString());
					checkForURL();
				}
			}
			
		} else { // Editing
			// Blocks auto-detection while stored values are put into the fields. Otherwise setting
			// the tracking text could replace the saved carrier.
			skipAutoCarrier = true;
			m_newPackage = false;
			
			// Currently editing package data
			m_packageData = EDIT_PKG;
			// m_packageData is the same object as EDIT_PKG, so every change lands on the caller's
			// package at once. This copy is what back and Cancel restore from.
			m_origPackageData = new PackageData(m_packageData); // Copy old data for cancelling changes
			
			// Put data from Package Data into the interface
			editTrack.setText(m_packageData.getRealTracknum().toUpperCase());
			editDescr.setText(m_packageData.getDescription());
			// The checkbox is ticked for sending, so it is the inverse of isReceiving. Every
			// setRecieving call in this class uses the same inversion.
			cbSendReceive.setChecked(!m_packageData.isReceiving());
			m_oldCloudID = m_packageData.getCloudID();
			
			// Select carrier from list
			int carrierCode = m_packageData.getCarrierCode();
			// A code of -1 means no carrier is set. save() writes -1 for an empty secondary
			// carrier.
			if (carrierCode > -1) {
				String carrierName = Variables.MAP_CARRIERS.get(m_packageData.getCarrier()).getName();
				LAST_SELECTED = m_adapter.getPositionByCarrier(carrierName);
				spinCarrier.setSelection(LAST_SELECTED);
			}
			
			// Select carrier 2 from list
			int carrier2Code = m_packageData.getCarrier2Code();
			if (carrier2Code > -1) {
				String carrierName = Variables.MAP_CARRIERS.get(m_packageData.getCarrier2()).getName();
				spinCarrier2.setSelection(m_adapter.getPositionByCarrier(carrierName));
			}
			
			skipAutoCarrier = false;
		
		}

        // Make ad calls
        if (!skipAds) {
            m_adDisplay =   (WebView)   findViewById(R.id.adsDisplay);
            m_adView =      (AdView)    findViewById(R.id.adView);
            Utilities.buildAds(this, m_adView, m_adDisplay, false);
        }
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 
        // Request code 0 is the scanner result. Setting the text fires the watcher, which parses a
        // QR, URL or plain number.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            String contents = intent.getStringExtra("SCAN_RESULT");
            editTrack.setText(contents);

        }

    }
	
	@Override
	public void onBackPressed() {
		// Cancel select changes
		if ((m_packageData != null) && (m_origPackageData != null)) {
			m_packageData.setFromPackageData(m_origPackageData);
		}
		super.onBackPressed();
	}
	
	// -----------------------------------------------------------------------
	// ACTION BAR MENU
	// -----------------------------------------------------------------------
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{    
	    menu.add(0, R.id.menu_save, 0, "Save")
	    	.setIcon(R.drawable.ic_save)
	    	.setShowAsAction(
	    			MenuItem.SHOW_AS_ACTION_ALWAYS);
	    menu.add(0, R.id.menu_cancel, 0, "Cancel")
	    	.setIcon(R.drawable.ic_cancel)
	    	.setShowAsAction(
	    			MenuItem.SHOW_AS_ACTION_ALWAYS);
	    menu.add(0, R.id.menu_settings, 0, "Settings")
        	.setIcon(R.drawable.ic_settings)
        	.setShowAsAction(
        			MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
		    case android.R.id.home: // Home
		    	// Cancel select changes, as back and Cancel do
	    		if ((m_packageData != null) && (m_origPackageData != null)) {
	    			m_packageData.setFromPackageData(m_origPackageData);
	    		}
		    	finish();
		    	break;
	        case R.id.menu_cancel: // Cancel
	        	// Cancel select changes
	    		if ((m_packageData != null) && (m_origPackageData != null)) {
	    			m_packageData.setFromPackageData(m_origPackageData);
	    		}
	            finish();
	            break;
	        case R.id.menu_save: // Save
	        	save();
	            break;
	        case R.id.menu_settings: // Settings
	            Intent intent = new Intent(this, Settings.class);
	            startActivity(intent);
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	
	// -----------------------------------------------------------------------
	// USER INTERACTIONS
	// -----------------------------------------------------------------------
	
	// Barcode button click
	private View.OnClickListener btnScanListener = new View.OnClickListener() {

        public void onClick(View v) {
        	Utilities.checkForScanner(PackageAdd.this);
        }
    };
    
    // Add / Save the package to the database & update the First Screen
    private void addPackageToDB() {
    	// An insert syncs with command 1 and the new cloud ID. An update uses command 2 and the
    	// cloud ID held before editing, because that ID is built from carrier and tracking number
    	// and may have changed. A failure is logged and shown, and the screen stays open with the
    	// package unsaved.
    	Utilities.openDB(this);
	    if (m_newPackage) {
	    	try {
	    		Variables.PKG_DB.insertPackage(m_packageData);
	    		SyncManager.syncCommand(this, 1, m_packageData, 
	    				m_packageData.getCloudID());				// Sync
			} catch (Exception e) {
				Log.e("packagebuddy", "adding to database error", e);
				Utilities.createAlert(this, R.string.title_error, R.string.error_unknown)
						.setPositiveButton(R.string.alert_okay, null).show();
				return;
			}
	    	
	    } else { // Updating a package
	    	try {
	    		Variables.PKG_DB.updatePackage(m_packageData);
	    		SyncManager.syncCommand(this, 2, m_packageData, 
	    				m_oldCloudID);								// Sync
			} catch (Exception e) {
				Log.e("packagebuddy", "adding to database error", e);
				Utilities.createAlert(this, R.string.title_error, R.string.error_unknown)
						.setPositiveButton(R.string.alert_okay, null).show();
				return;
			}
	    	
	    }
	    
	    Main.m_appHasFocus = true;
	    Main.buildPackages(this);	// Update the First Screen
	    finish();					// Exit this Activity
    }
    
    /**
     * Expects tracking from index 3 up to the first "__", then carrier code, then description,
     * each ended by "__". Returns false, changing nothing, when the first two delimiters are not
     * found or the carrier code is not a known carrier.
     */
    private boolean checkForQR() {
		skipAutoCarrier = true;
		String trackField = editTrack.getText().toString();
		
		// Populate UI with auto-filled fields from QR code
		int trackEnd = trackField.indexOf("__"); // 0th delimeter
		int carrierEnd = trackField.indexOf("__", trackEnd + 1); // 1st delimeter
		// Example: "QR-12345__XY__Gift__" gives trackEnd 8, carrierEnd 12, descEnd 18. That yields
		// tracking "12345", carrier "XY" and description "Gift".
		int descEnd = trackField.indexOf("__", carrierEnd + 1); // 2nd delimeter
		
		// Not a complete QR code
		if (trackEnd < 3 || carrierEnd < trackEnd + 2
				|| !Variables.MAP_CARRIERS.containsKey(trackField.substring(trackEnd + 2, carrierEnd))) {
			// trackEnd below 3 means no delimiter, or none after the tracking start. A missing
			// second delimiter gives carrierEnd -1. A carrier code that is not a known carrier
			// counts as incomplete too.
			skipAutoCarrier = false;
			return false;
		}
		
		// Standard Auto Filled parts
		m_packageData.setRecieving(!cbSendReceive.isChecked());

		// Additional Auto Filled parts
		m_packageData.setTracknum("T" + trackField.substring(3, trackEnd));
		m_packageData.setCarrier(trackField.substring(trackEnd + 2, carrierEnd));
		m_packageData.setCarrierCode(Variables.MAP_CARRIERS.get(m_packageData.getCarrier()).getOrder());
		// Cloud ID is the carrier code followed by the tracking number. All paths in this class
		// build it the same way.
		m_packageData.setCloudID(m_packageData.getCarrier() + m_packageData.getRealTracknum());
		
		// Check for length of description
		if (carrierEnd + 2 < descEnd) {
			// Skipped when the third delimiter is missing (-1) or the description is empty,
			// keeping any description already set.
			m_packageData.setDescription(trackField.substring(carrierEnd + 2, descEnd));
		}
		
		// Update UI with auto filled fields
		editTrack.setText(m_packageData.getRealTracknum());
		editDescr.setText(m_packageData.getDescription());
		LAST_SELECTED = m_adapter.getPositionByCarrier(Variables.carrierData[Carrier.getCarrierAlphaIndexByCode(m_packageData.getCarrier())].getName());
		spinCarrier.setSelection(LAST_SELECTED);
		skipAutoCarrier = false;
		return true;
    }
    
    /**
     * Only carriers with a non-empty URL marker found in the text are tried. The first whose regex
     * matches wins, and group 1 is taken as the tracking number.
     */
    private boolean checkForURL() {
		String trackField = editTrack.getText().toString();
		
		// Iterate to find matching URL
        Iterator<Map.Entry<String, Carrier>> iterator = Variables.MAP_CARRIERS.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, Carrier> pairs = iterator.next();

            Carrier carrier = pairs.getValue();

            // Do regex check and pattern matching
            if ((carrier.getUrlCheck() != null && !carrier.getUrlCheck().equals("")) && trackField.contains(carrier.getUrlCheck())) {
                Pattern pattern = Pattern.compile(carrier.getRegex());
                Matcher matcher = pattern.matcher(trackField);
                if (matcher.find()) {
                    m_packageData.setTracknum("T" + matcher.group(1));
                    m_packageData.setCarrierCode(carrier.getOrder());
                    m_packageData.setCarrier(carrier.getCode());
                    m_packageData.setCloudID(m_packageData.getCarrier() +
                            m_packageData.getRealTracknum());
                    m_packageData.setRecieving(!cbSendReceive.isChecked());
                    editTrack.setText(matcher.group(1));
                    // Select carrier from list
                    LAST_SELECTED = m_adapter.getPositionByCarrier(carrier.getName());
                    spinCarrier.setSelection(LAST_SELECTED);
                    return true;
                }
            }
        }
        
		
		return false;
    }
    
    private boolean checkForCarrier() {
		boolean found = true;
		String trackField = editTrack.getText().toString();
		// An empty code means no carrier pattern matched.
		String carrierCode = Carrier.autoDetect(trackField);
		if (!carrierCode.equals("")) {
			m_packageData.setRecieving(!cbSendReceive.isChecked());
			m_packageData.setTracknum("T" + trackField);
			m_packageData.setCarrierCode(Variables.MAP_CARRIERS.get(carrierCode).getOrder());
			m_packageData.setCarrier(carrierCode);
			m_packageData.setCloudID(m_packageData.getCarrier() +
					m_packageData.getRealTracknum());
			// Select carrier from list
			LAST_SELECTED = m_adapter.getPositionByCarrier(Variables.MAP_CARRIERS.get(carrierCode).getName());
			spinCarrier.setSelection(LAST_SELECTED);
		} else {
			found = false;
		}
        return found;
    }
    
    /**
     * OK on the notice turns it off for later saves, then saves. Cancel leaves the package
     * unsaved.
     */
    private DialogInterface.OnClickListener saveAlertPositive = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Save and Suppress for the future
			PreferenceManager.getDefaultSharedPreferences(PackageAdd.this).edit()
			.putBoolean(Variables.SHOW_UPS_PREF, false).commit();
			addPackageToDB();
		}
	};
    
    /**
     * Spinner position 0 counts as no carrier. Fields are written into m_packageData before the
     * error check. When an error is shown they stay changed until back or Cancel restores them,
     * which only happens when editing.
     */
    private void save() {
		int errorMsg = 0;
        String trackField = editTrack.getText().toString(); // Tracking textbox

		// Check if the spinner is selected, otherwise notify that no carrier is set
        if (spinCarrier.getSelectedItemPosition() > 0) {
        	// Full name of the selected carrier
        	m_carrierName = ((CarrierAdapter) spinCarrier.getAdapter()).getCarrierByPosition(spinCarrier.getSelectedItemPosition());

        	// An empty code means the selected name is not a known carrier.
        	String carrierCode = Carrier.getCarrierCodeByName(m_carrierName);
        	
        	// Check if the carrier name is in proper lists
        	if (carrierCode.equals("")) {
        		errorMsg = R.string.error_no_carrier;
        	}

        	// Package Info
            m_packageData.setTracknum("T" + trackField);
            m_packageData.setDescription(editDescr.getText().toString());
            m_packageData.setRecieving(!cbSendReceive.isChecked());
        	// A code missing from MAP_CARRIERS throws here and is reported as an unknown error
        	// instead of a crash.
        	try {
        		m_packageData.setCarrierCode(
        				Variables.MAP_CARRIERS.get(carrierCode).getOrder());
        		m_packageData.setCarrier(carrierCode);
        		m_packageData.setCloudID(m_packageData.getCarrier() + 
        				m_packageData.getRealTracknum());
        	} catch (Exception e) {
        		e.printStackTrace();
        		errorMsg = R.string.error_unknown;
        	}
        	
        	// Additional Carriers
        	String carrier2Name = ((CarrierAdapter) spinCarrier2.getAdapter()).
            		getCarrierByPosition(spinCarrier2.getSelectedItemPosition());
        	String carrier2Code = Carrier.getCarrierCodeByName(carrier2Name);
        	if (!carrier2Code.equals("")) {
        		m_packageData.setCarrier2Code(
        				Variables.MAP_CARRIERS.get(carrier2Code).getOrder());
        		m_packageData.setCarrier2(carrier2Code);
        	} else {
        		// -1 and "" mark no secondary carrier, the values buildUI checks for.
        		m_packageData.setCarrier2Code(-1);
        		m_packageData.setCarrier2("");
        	}

        } else { // No carrier is set, display error!
        	errorMsg = R.string.error_no_carrier;
        }
        
        if (errorMsg != 0) {
        	AlertDialog.Builder alert = Utilities.createAlert(this, R.string.title_error, errorMsg);
        	alert.setPositiveButton(R.string.alert_okay, null);
        	alert.show();
        	
        } else { // Save To Database
        	
        	// Check for UPS
        	if (Utilities.showUPSNotice(this, m_packageData.getCarrierCode())) {
        		
        		// Message
        		AlertDialog.Builder saveAlert = Utilities.createAlert(this, R.string.title_confirm, R.string.notice_ups);
        		// Shown only when showUPSNotice allows it for this carrier code. Otherwise the
        		// package is saved directly.
        		saveAlert.setPositiveButton(R.string.alert_okay, saveAlertPositive);
        		saveAlert.setNegativeButton(R.string.alert_cancel, null);
        		saveAlert.show();
        		
        	} else { // Not UPS (Save)
        		addPackageToDB();
        		
        	}
        }
    }
}
