/*
 * Shows a screen of information entries, loaded from the resource id the constructor stores in the
 * inherited xmlId field. onCreate wires each entry to a click listener that opens another
 * activity, composes an email, opens a web page, or builds a Dialog from the shared dia_help
 * layout with its own title and text. Every dialog listener replaces the shared diaInfo and
 * btnAction fields with a new dialog. btnCloseListener dismisses whatever diaInfo holds when it is
 * clicked. The help dialog alone keeps the layout's own button text and routes that button to
 * email instead of closing.
 */
package com.galdalix.packagebuddy.settings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galdalix.packagebuddy.Upgrade;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.utilities.NetworkManager;
import com.galdalix.packagebuddypro.R;

public class PreferenceInfoListFragment extends PreferenceListFragment {

	private Preference upgradePrefP;
	private Preference contactPrefP;
	private Preference helpPrefP;
	private Preference changePrefP;
	private Preference devPrefP;
	private Preference legalPrefP;
	private Preference eulaPrefP;
	/**
	 * Holds the most recently built info dialog; overwritten on every dialog click, so only that
	 * latest dialog can be dismissed through btnCloseListener.
	 */
	private Dialog diaInfo;
	private Button btnAction;
	
	public PreferenceInfoListFragment(){
		xmlId = R.xml.info_preferences;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs the inherited setup before any findPreference lookup below.
		super.onCreate(savedInstanceState);

		/**
		 * Getting Preference Objects
		 */
		upgradePrefP = findPreference(Variables.UPGRADE_PREF);
		// Each of these keys must exist in the XML, because the listeners below are attached
		// without null checks.
		contactPrefP = findPreference(Variables.CONTACT_PREF);
		helpPrefP = findPreference(Variables.HELP_PREF);
		changePrefP = findPreference(Variables.CHANGE_PREF);
		devPrefP = findPreference(Variables.DEV_PREF);
		legalPrefP = findPreference(Variables.LEGAL_PREF);
		eulaPrefP = findPreference(Variables.EULA_PREF);

		/**
		 * Setting Preference Listeners
		 */
		upgradePrefP.setOnPreferenceClickListener(upgradePrefListener);
		contactPrefP.setOnPreferenceClickListener(contactPrefListener);
		helpPrefP.setOnPreferenceClickListener(helpPrefListener);
		changePrefP.setOnPreferenceClickListener(changePrefListener);
		devPrefP.setOnPreferenceClickListener(devPrefListener);
		legalPrefP.setOnPreferenceClickListener(legalPrefListener);
		eulaPrefP.setOnPreferenceClickListener(eulaPrefListener);

		// When Variables.PRODUCT_ID equals 2 the upgrade entry is greyed out; its listener stays
		// attached but a disabled preference receives no clicks.
		if(Variables.PRODUCT_ID == 2)
			upgradePrefP.setEnabled(false);
	}

	/**
	 * Preference for redirecting to upgrade page
	 */
	private OnPreferenceClickListener upgradePrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){

			Intent intent = new Intent(getActivity(), Upgrade.class);
			startActivity(intent);
			// Returning true reports the click as handled.
			return true;
		}
	};
	
	/**
	 * Preference for sending email
	 */
	private OnPreferenceClickListener contactPrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){
			
			// Same call and arguments as btnEmailListener, so the entry and the help dialog button
			// send identical mail.
			Utilities.sendEmail(getActivity(), NetworkManager.recipients, "Package Buddy", "");
			return true;
		}
	};

	/**
	 * Button for sending email
	 */
	private OnClickListener btnEmailListener =
			new OnClickListener(){

		// Attached only to the help dialog's action button; the dialog stays open after the email
		// is started.
		public void onClick(View v){
			
			Utilities.sendEmail(getActivity(), NetworkManager.recipients, "Package Buddy", "");
		}
	};
	
	/**
	 * Listener which shows the help dialog
	 */
	private OnPreferenceClickListener helpPrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){

			// getting dialog information
			diaInfo = new Dialog(getActivity());
			// The content view must be set before the findViewById calls below, which search this
			// layout.
			diaInfo.setContentView(R.layout.dia_help);
			diaInfo.setTitle(R.string.title_about);

			// getting button views in dialog
			btnAction = (Button) diaInfo.findViewById(R.id.btnAction);
			// The button text is not changed here, so it keeps the label from dia_help, unlike the
			// other dialogs, which relabel it.
			btnAction.setOnClickListener(btnEmailListener);

			// load text and show dialog
			((TextView) diaInfo.findViewById(R.id.txtInfo)).setText(R.string.help_msg);
			diaInfo.show();
			return true;
		}
	};

	/**
	 * OnClickListener for closing the info dialog
	 */
	private OnClickListener btnCloseListener =
			new OnClickListener()
	{
		public void onClick(View v){

			// Acts on the field, not a captured dialog, so it closes whichever dialog was created
			// last.
			diaInfo.dismiss();
		}
	};

	/**
	 * Listener which shows the change information dialog
	 */
	private OnPreferenceClickListener changePrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){

			// getting dialog information
			diaInfo = new Dialog(getActivity());
			diaInfo.setContentView(R.layout.dia_help);
			diaInfo.setTitle(R.string.title_change);

			// getting button views in dialog
			btnAction = (Button) diaInfo.findViewById(R.id.btnAction);
			// Relabels the layout's default button as a close button before routing it to
			// btnCloseListener.
			btnAction.setText(R.string.alert_close);
			btnAction.setOnClickListener(btnCloseListener);

			// load text and show dialog
			((TextView) diaInfo.findViewById(R.id.txtInfo)).setText(R.string.change_msg);
			diaInfo.show();
			return true;
		}
	};
	
	/**
	 * Listener which shows legal information
	 */
	private OnPreferenceClickListener legalPrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){
			
			// getting dialog information
			diaInfo = new Dialog(getActivity());
			diaInfo.setContentView(R.layout.dia_help);
			diaInfo.setTitle(R.string.title_legal);

			// getting button views in dialog
			btnAction = (Button) diaInfo.findViewById(R.id.btnAction);
			// Same close wiring as the change dialog; only the title and text resources differ.
			btnAction.setText(R.string.alert_close);
			btnAction.setOnClickListener(btnCloseListener);

			// load text and show dialog
			((TextView) diaInfo.findViewById(R.id.txtInfo)).setText(R.string.legal);
			diaInfo.show();
			return true;
		}
	};
	
	/**
	 * Listener which redirects user to developer page
	 */
	private OnPreferenceClickListener devPrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){
			
			/** Redirecting user to dev webpage */
			Uri uri = Uri.parse("http://www.developer.example/apps/packagebuddy");
			Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
			// An implicit ACTION_VIEW intent lets whichever installed app handles the URI display
			// the page.
			startActivity(webintent);
			return true;
		}
	};
	
	/**
	 * Listener which shows EULA
	 */
	private OnPreferenceClickListener eulaPrefListener =
			new OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference){
			
			// getting dialog information
			diaInfo = new Dialog(getActivity());
			diaInfo.setContentView(R.layout.dia_help);
			diaInfo.setTitle(R.string.title_eula);

			// getting button views in dialog
			btnAction = (Button) diaInfo.findViewById(R.id.btnAction);
			// Same close-button setup as the legal and change dialogs, paired with the EULA text.
			btnAction.setText(R.string.alert_close);
			btnAction.setOnClickListener(btnCloseListener);

			// load text and show dialog
			((TextView) diaInfo.findViewById(R.id.txtInfo)).setText(R.string.eula);
			diaInfo.show();
			return true;
		}
	};
}
