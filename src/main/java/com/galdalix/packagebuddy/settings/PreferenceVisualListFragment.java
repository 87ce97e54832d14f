/*
 * Shows the visual preferences screen and, when the carrier preference is clicked, a dialog of
 * carrier checkboxes whose states are stored as boolean shared preferences under each carrier's
 * preference key. The first click shows a progress dialog and builds the dialog's views on a
 * worker thread, which then sends message 2 so the handler shows the dialog. Later clicks reuse
 * the built dialog and only reload the checkbox states. The select-all and select-none buttons run
 * worker threads that write every carrier's preference and send one message per index, then
 * message 3. Only the first carrierData.length - 3 carriers get a row.
 */
package com.galdalix.packagebuddy.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddypro.R;

public class PreferenceVisualListFragment extends PreferenceListFragment {
	private SharedPreferences prefs;
	private Preference carrierPrefP;
	private Dialog dialogCarrier;
	private ProgressDialog pd;
	private LinearLayout layout, carrierLayout;
	private ScrollView sv;
	/**
	 * Loop counter for the row-building thread, kept as a field so each row's click listener can
	 * copy its current value.
	 */
	private int i;
	/**
	 * Both arrays are sized to carrierData.length but only the first length - 3 slots are filled,
	 * so the last three stay null.
	 */
	private ImageView[] iv;
	private CheckBox[] cbCarrier;
	
	public PreferenceVisualListFragment() {
		xmlId = R.xml.visual_preferences;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    
	    carrierPrefP = findPreference(Variables.CARRIER_PREF);
	    carrierPrefP.setOnPreferenceClickListener(carrierPrefListener);
	    
	    // The three buttons are built once here and added to the dialog layout on the first
	    // carrier click.
	    btnAll = new Button(getActivity());
	    btnNone = new Button(getActivity());
	    btnSave = new Button(getActivity());
	    
	    btnAll.setText(R.string.btn_select_all);
	    btnAll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    // Converts 150 dp to pixels, rounded to nearest.
	    btnAll.setWidth((int) (150 * getActivity().getResources().getDisplayMetrics().density + 0.5f));
		btnAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fails if the fragment has left its activity, since getActivity() then returns
				// null.
				pd = Utilities.createProgressBar(getActivity(), pd, R.string.title_wait, R.string.msg_selecting_all, 0, 0, false);
				pd.show();
				// The worker keeps the activity, since the fragment may leave it before the worker ends.
				final Context context = getActivity();
			    
			    Thread selectThread = new Thread() {
			    	public void run() {
			    		// The bound matches the rows built, so every index sent has a checkbox.
			    		// With 10 carriers, indices 0 to 6 are sent with what 1, followed by one
			    		// message 3.
			    		for (int i=0;i<Variables.carrierData.length-3;i++) {
			    			Message msg = new Message();
					        msg.what=1;
					        msg.arg1 = i;
					        handler.sendMessage(msg);
					        // commit() writes each key synchronously, which is why this runs on a
					        // worker thread and not on the click's thread.
					        PreferenceManager.getDefaultSharedPreferences(context).edit().
					        putBoolean(Variables.carrierData[i].getPeference(), true).commit();
				    	}
			    		
			    		// Sent only after every write has finished, so the progress dialog stays
			    		// up until all preferences are stored.
			    		handler.sendEmptyMessage(3);
			    	}
			    };
			    
			    selectThread.start();
			}
		});
		
		btnNone.setText(R.string.btn_select_none);
		btnNone.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		// Same 150 dp width as btnAll, so the two buttons sit evenly side by side.
		btnNone.setWidth((int) (150 * getActivity().getResources().getDisplayMetrics().density + 0.5f));
		btnNone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = Utilities.createProgressBar(getActivity(), pd, R.string.title_wait, R.string.msg_deselecting_all, 0, 0, false);
				pd.show();
				// The worker keeps the activity, since the fragment may leave it before the worker ends.
				final Context context = getActivity();
			    
			    Thread selectThread = new Thread() {
			    	public void run() {
			    		for (int i=0;i<Variables.carrierData.length-3;i++) {
			    			Message msg = new Message();
					        // What 0 tells the handler to uncheck the box at arg1.
					        msg.what=0;
					        msg.arg1 = i;
					        handler.sendMessage(msg);
					        PreferenceManager.getDefaultSharedPreferences(context).edit().
					        putBoolean(Variables.carrierData[i].getPeference(), false).commit();
				    	}
			    		
			    		handler.sendEmptyMessage(3);
			    	}
			    };
			    
			    selectThread.start();
			}
		});
		
		btnSave.setText(R.string.btn_save);
		btnSave.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		btnSave.setWidth((int) (150 * getActivity().getResources().getDisplayMetrics().density + 0.5f));
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog, since each checkbox click and each select-all or
				// select-none pass has already committed its values.
				dialogCarrier.dismiss();				
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The dialogs belong to the activity's window, so they close with it.
		if (dialogCarrier != null)
			dialogCarrier.dismiss();
		if (pd != null)
			pd.dismiss();
		// Fields are cleared after dismissal, so handler messages arriving later fail its null
		// checks and do nothing.
		dialogCarrier = null;
		btnAll = null;
		btnNone = null;
		btnSave = null;
		prefs = null;
		pd = null;
	    carrierPrefP = null;
	    
	    // Both loops run to the full array length, so the three unused null slots are simply set
	    // to null again.
	    if (iv != null) {
	    	for (int i=0;i<Variables.carrierData.length;i++) {
	    		iv[i] = null;
	    	}
	    	iv = null;
	    }
	    
	    if (cbCarrier != null) {
	    	for (int i=0;i<Variables.carrierData.length;i++) {
	    		cbCarrier[i] = null;
	    	}
	    	cbCarrier = null;
	    }
	    
	    // Each built view is removed from whatever parent now holds it, if any.
	    if (layout != null) {
	    	ViewParent p = layout.getParent();
	    	if (p != null)
	    		((ViewGroup) p).removeView(layout);
	    }
	    
	    if (carrierLayout != null) {
	    	ViewParent p = carrierLayout.getParent();
	    	if (p != null)
	    		((ViewGroup) p).removeView(carrierLayout);
	    }
	    
	    if (sv != null) {
	    	ViewParent p = sv.getParent();
	    	if (p != null)
	    		((ViewGroup) p).removeView(sv);
	    }
	}
	
	private OnPreferenceClickListener carrierPrefListener = new OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// A non-null dialog means it was built on an earlier click. It is shown again after
			// its checkboxes are reloaded from preferences, since the select buttons may have
			// changed them.
			if (dialogCarrier != null) {
				// Carriers with no saved value fall back to NEW_CARRIER_PREF, which itself
				// defaults to false.
				boolean enableCarrier = prefs.getBoolean(Variables.NEW_CARRIER_PREF, false);
				
				for (int i=0;i<Variables.carrierData.length-3;i++) {
					cbCarrier[i].setChecked(prefs.getBoolean(Variables.carrierData[i].getPeference(), enableCarrier));
					
				}
				handler.sendEmptyMessage(2);
				
				return true;
			}
			
			dialogCarrier = new Dialog(getActivity());
			dialogCarrier.setTitle(R.string.title_favorites);
			
			pd = Utilities.createProgressBar(getActivity(), pd, R.string.title_wait, R.string.msg_load_favorites, 0, 0, false);
			pd.show();
			
			Thread diaCreate = new Thread() {
				public void run() {
			        // Prepares a looper on this worker thread before it constructs views.
			        Looper.prepare();
			        
					layout = new LinearLayout(getActivity());
					carrierLayout = new LinearLayout(getActivity());
					
					sv = new ScrollView(getActivity());

					// Picks the light or dark gradient background to match the current theme.
					layout.setBackgroundResource(Utilities.isThemeLight(getActivity()) ? com.actionbarsherlock.R.drawable.bg_grad_light : com.actionbarsherlock.R.drawable.bg_grad);
					
					carrierLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
					carrierLayout.setOrientation(LinearLayout.VERTICAL);
					carrierLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					
					layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER_HORIZONTAL);

					// Weight 1 lets the scroll view take the height left between the top button
					// row and the Save row, which has weight 0.
					sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1f));
					
					// Every row shares these two parameter objects, and the margins set in the
					// loop are the same on each pass.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

					LinearLayout btnlayout = new LinearLayout(getActivity());
					btnlayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
					btnlayout.setOrientation(LinearLayout.HORIZONTAL);
					btnlayout.setGravity(Gravity.CENTER_HORIZONTAL);
					btnlayout.addView(btnAll);
					btnlayout.addView(btnNone);
					layout.addView(btnlayout);
					
					boolean enableCarrier = prefs.getBoolean(Variables.NEW_CARRIER_PREF, false);
					
					cbCarrier = new CheckBox[Variables.carrierData.length];
					iv = new ImageView[Variables.carrierData.length];

					// Uses the field i, not a local, so the listener below can copy the value
					// current when its row is made.
					for (i=0;i<Variables.carrierData.length-3;i++) {
						LinearLayout sublayout = new LinearLayout(getActivity());
						sublayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
						sublayout.setOrientation(LinearLayout.HORIZONTAL);
						sublayout.setGravity(Gravity.CENTER_HORIZONTAL);
						lp2.setMargins(10, 0, 10, 0);
						lp.setMargins(20, 0, 0, 7);
						
						iv[i] = new ImageView(getActivity());
						iv[i].setAdjustViewBounds(true);
						// These limits are in pixels, unlike the dp-converted widths.
						iv[i].setMaxHeight(48);
						iv[i].setMaxWidth(48);
						iv[i].setImageResource(Variables.carrierData[i].getLogo());
						iv[i].setLayoutParams(lp);
						
						cbCarrier[i] = new CheckBox(getActivity());
						cbCarrier[i].setText(Variables.carrierData[i].getName());
						cbCarrier[i].setChecked(prefs.getBoolean(Variables.carrierData[i].getPeference(), enableCarrier));
						cbCarrier[i].setLayoutParams(lp2);
						// Converts 264 dp to pixels, rounded to nearest, so checkbox widths match
						// across rows.
						cbCarrier[i].setWidth((int) (264 * getActivity().getResources().getDisplayMetrics().density + 0.5f));
						
						cbCarrier[i].setOnClickListener(new OnClickListener() {
							// Copied when the listener is created, so the third row keeps index 2
							// after the loop ends.
							int index = i;
							
							@Override
							public void onClick(View v) {
								// Each click is saved at once, so closing the dialog needs no
								// extra save step.
								PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
								putBoolean(Variables.carrierData[index].getPeference(), cbCarrier[index].isChecked()).
								commit();
							}
						});
						
						sublayout.addView(iv[i]);
						sublayout.addView(cbCarrier[i]);
						
						carrierLayout.addView(sublayout);
					}
					
					sv.addView(carrierLayout);
					
					layout.addView(sv);

					LinearLayout btnlayout2 = new LinearLayout(getActivity());
					btnlayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0f));
					btnlayout2.setOrientation(LinearLayout.HORIZONTAL);
					btnlayout2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					btnlayout2.addView(btnSave);
					layout.addView(btnlayout2);

					// Hands the finished layout to the handler's thread, which closes the progress
					// dialog and shows the carrier dialog.
					handler.sendEmptyMessage(2);
				}
			};
			
			diaCreate.start();
			
			return true;
		}
		
	};
	
	/**
	 * Declared here but created in onCreate and cleared in onDestroy.
	 */
	private Button btnAll = null, btnNone = null, btnSave = null;
	
    /**
     * Message codes: 0 or 1 set checkbox arg1 to unchecked or checked while the checkboxes exist,
     * 2 shows the carrier dialog, and 3 closes the progress dialog.
     */
    private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
            	// The null check drops select messages that arrive before the checkboxes are built
            	// or after onDestroy; msg.what > 0 is true only for 1.
            	if ((msg.what == 0 || msg.what == 1) && cbCarrier != null)
            		cbCarrier[msg.arg1].setChecked(msg.what > 0);
            	else if (msg.what == 2) {
            		if (pd != null && pd.isShowing())
            			pd.dismiss();
            		
            		// On reuse, the same layout is set as the content again before showing.
            		if (dialogCarrier != null && layout != null) {
	            		dialogCarrier.setContentView(layout);
						dialogCarrier.show();
            		}
            	} else if (msg.what == 3)
            		if (pd != null && pd.isShowing())
            			pd.dismiss();
            }
    };
}
