/*
 * Shows the selected package's tracking number, carrier, description and status in a share form
 * and emails a message built from the parts the user ticks. onCreateView inflates the layout,
 * keeps its widgets in static fields and calls refreshMenu, which other code can also call
 * statically to redraw the form for Variables.SELECTED_PKG. refreshMenu relies on those widget
 * fields, so it needs onCreateView to have run first. Each checkbox enables its text and, for
 * status and description, also switches it between the theme colour and grey. onDestroyView
 * detaches the view and nulls the widget fields.
 */
package com.galdalix.packagebuddy.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddypro.R;

public class PackageShareFragment extends SherlockFragment {
	/**
	 * Held statically for the send button's click, which passes it to Utilities.sendEmail;
	 * onDestroyView sets it back to null.
	 */
	private static Context context = null;
	private static SharedPreferences m_prefs = null;
	private static View view = null;
	private static EditText editSender=null,editDst=null,editComment=null;
	private static CheckBox cbDesc, cbStatus, cbSender, cbDst, cbComment;
	private static TextView tvDesc, tvStatus, tvTrackNum;
	private static ImageView ivCarrier;

	private static int colorWhite = Color.WHITE;
	private static int colorBlack = Color.BLACK;
	private static int colorGray = Color.GRAY;
	
	/**
	 * Set by refreshMenu and read by the send click, so the message names the carrier of the last
	 * refresh.
	 */
	private static String carrierName = "N/A";
	
	public static PackageShareFragment newInstance() {
		return new PackageShareFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the container adds it, and onDestroyView removes it from whatever
		// parent it has by then.
		view = inflater.inflate(R.layout.package_share, container, false);
		
		context = getActivity();
		m_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editSender = (EditText)view.findViewById(R.id.editSender);
		editDst = (EditText)view.findViewById(R.id.editDst);
		editComment = (EditText)view.findViewById(R.id.editComment);
		cbDesc = (CheckBox)view.findViewById(R.id.cbDesc);
		cbStatus = (CheckBox)view.findViewById(R.id.cbStatus);
		cbSender = (CheckBox)view.findViewById(R.id.cbSender);
		cbDst = (CheckBox)view.findViewById(R.id.cbDst);
		cbComment = (CheckBox)view.findViewById(R.id.cbComment);
		tvDesc = (TextView)view.findViewById(R.id.textDesc);
		tvStatus = (TextView)view.findViewById(R.id.textStatus);
		tvTrackNum = (TextView)view.findViewById(R.id.textTrack);
		ivCarrier = (ImageView)view.findViewById(R.id.imgCarrierLogo);
		
		// Runs after every widget field is set, because refreshMenu writes into all of them.
		refreshMenu();
		
		return view;
	}
	
    @Override
	public void onDestroyView() {
		super.onDestroyView();

		// Get root view and clean up
		if(view != null) {
			ViewGroup parentViewGroup = (ViewGroup) view.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(view);
			}
		}

    	context = null;
		view = null;
    	editSender = editDst = editComment = null;
    	cbDesc = cbStatus = cbSender = cbDst = cbComment = null;
    	tvDesc = tvStatus = tvTrackNum = null;
    	ivCarrier = null;
    }
	
	public static void refreshMenu() {
		PackageData data = Variables.SELECTED_PKG;
		
		// An exception from any step, such as a widget field still null, ends the refresh at that
		// step and leaves the rest of the form as it was.
		try {
			if(data != null) {
				// With a carrier code of -1 the generic logo is shown and carrierName is "N/A".
				if(Variables.SELECTED_PKG.getCarrierCode() > -1) {
					carrierName = Variables.MAP_CARRIERS.get(Variables.SELECTED_PKG.getCarrier()).getName();
					ivCarrier.setImageResource(Variables.MAP_CARRIERS.get(Variables.SELECTED_PKG.getCarrier()).getLogo());
				} else {
					carrierName = "N/A";
					ivCarrier.setImageResource(R.drawable.carrier_na_sm);
				}
				
				tvTrackNum.setText(Variables.SELECTED_PKG.getRealTracknum());
				tvDesc.setText(Variables.SELECTED_PKG.getDescription());
				tvStatus.setText(Variables.SELECTED_PKG.getStatus());
			
				// Decided from the text actually shown, so a package with an empty status hides
				// both the status text and its checkbox; a non-empty status shows both.
				int statusVisiblity = (tvStatus.getText().toString().equals("")) ? View.GONE : View.VISIBLE;
				tvStatus.setVisibility(statusVisiblity);
				cbStatus.setVisibility(statusVisiblity);

				int descVisiblity = (tvDesc.getText().toString().equals("")) ? View.GONE : View.VISIBLE;
				tvDesc.setVisibility(descVisiblity);
				cbDesc.setVisibility(descVisiblity);
				
				// A theme preference of "0", which is also the default when it is unset, gives
				// white text; any other value gives black. Unchecked rows are grey either way.
				int colorChecked = (m_prefs.getString(Variables.THEME_PREF, "0").equals("0")) ? colorWhite : colorBlack;
				tvStatus.setTextColor( (cbStatus.isChecked()) ? colorChecked : colorGray );
				tvDesc.setTextColor( (cbDesc.isChecked()) ? colorChecked : colorGray );
				
				// Brings each field's enabled state in line with its checkbox on every refresh;
				// the listeners below keep it in line afterwards.
				tvStatus.setEnabled(cbStatus.isChecked());
				tvDesc.setEnabled(cbDesc.isChecked());
				editSender.setEnabled(cbSender.isChecked());
				editDst.setEnabled(cbDst.isChecked());
				editComment.setEnabled(cbComment.isChecked());
		
				// Each setter replaces the listener from the previous refresh, so calling
				// refreshMenu again does not stack listeners.
				cbStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						if(isChecked) {
							// Reads the theme again on each toggle, so a theme change made after
							// the last refresh is used.
							tvStatus.setTextColor(( m_prefs.getString(Variables.THEME_PREF, "0").equals("0")) ? colorWhite : colorBlack);
						} else {
							tvStatus.setTextColor(colorGray);
						}
					}
				});
				
				cbDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						if(isChecked) {
							tvDesc.setTextColor(( m_prefs.getString(Variables.THEME_PREF, "0").equals("0")) ? colorWhite : colorBlack);
						} else {
							tvDesc.setTextColor(colorGray);
						}
					}
				});
				
				cbSender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						editSender.setEnabled(isChecked);
					}
				});
				
				cbDst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						editDst.setEnabled(isChecked);
					}
				});
				
				cbComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						editComment.setEnabled(isChecked);
					}
				});
				
				Button sendButton = (Button) view.findViewById(R.id.btnSend);
				sendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every flag and field text is read at click time; text from an unchecked
						// field is still passed, along with its false flag.
						String msg = Utilities.constructMessage(Variables.SELECTED_PKG, carrierName, cbDesc.isChecked(), cbStatus.isChecked(), cbSender.isChecked(), editSender.getText().toString(), cbDst.isChecked(), editDst.getText().toString(), cbComment.isChecked(), editComment.getText().toString());
						
						Utilities.sendEmail(context, new String[] {"", ""}, "Tracking info provided by Package Buddy", msg);
					}
				});
			}
		} catch(Exception e) {}
	}
}
