/*
 * Builds carrier spinner rows from the global carrier table and per-carrier preferences, not from
 * the array given to super. The rows are a "Select Carrier..." prompt, a "Favorites" header, the
 * favorite carriers, an "All" header, then every other carrier. Titles and logo ids sit in
 * parallel arrays filled up to m_index, which getCount reports. updateList refills them after
 * preferences change, the position methods map between rows and carrier names, and clean drops the
 * arrays.
 */
package com.galdalix.packagebuddy.structures;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.utilities.Carrier;
import com.galdalix.packagebuddypro.R;

public class CarrierAdapter extends ArrayAdapter<Carrier>
{
	private Context m_context = null;
	/**
	 * Next free slot while the arrays are filled; afterwards the number of rows.
	 */
	private int m_index = 0;
	private String[] m_titles = null;
	private int[] m_icons = null;
	private SharedPreferences m_prefs = null;
	private LayoutInflater m_inflater = null;
	
	private static class ViewHolder
	{
		TextView label;
		ImageView icon;
	}
	
	public CarrierAdapter(Context context, int layoutResourceId, Carrier[] carrierData)
	{
		super(context, layoutResourceId, carrierData);
		
		// Initialize variables
		m_context = context;
		m_inflater = ((Activity)m_context).getLayoutInflater();
		m_prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
		// The three extra slots hold the prompt and the two headers. The loops below walk
		// Variables.carrierData, so the passed array must be at least as long as the number of
		// listed carriers there, or the writes run past the end.
		m_titles = new String[carrierData.length+3];
		m_icons = new int[carrierData.length+3];
		
		// Add in entries
		m_titles[m_index] = "Select Carrier...";
		// An icon id of 0 marks a row without a logo, which getCustomView draws as the prompt or a
		// header.
		m_icons[m_index++] = 0;
		m_titles[m_index] = "Favorites";
		m_icons[m_index++] = 0;
		
		// New carrier preference
		boolean bEnableCarrier = m_prefs.getBoolean(Variables.NEW_CARRIER_PREF, false);
		
		// Add in favorites
		for(int i = 0; i < Variables.carrierData.length; i++)
		{
			// A carrier is a favorite when its preference key is true; a carrier with no saved
			// value takes the NEW_CARRIER_PREF setting as its default. Null entries and entries
			// with an empty key are skipped.
			if(Variables.carrierData[i] != null && Variables.carrierData[i].getPeference().length() > 0 && m_prefs.getBoolean(Variables.carrierData[i].getPeference(), bEnableCarrier))
			{
				m_titles[m_index] = Variables.carrierData[i].getName();
				m_icons[m_index++] = Variables.carrierData[i].getLogo();
			}
		}
		
		// Add in 'ALL'
		m_titles[m_index] = "All";
		m_icons[m_index++] = 0;
		
		// Add in all items not a favorite
		for(int i = 0; i < Variables.carrierData.length; i++)
		{
			// This is the negation of the favorite test, so each carrier is listed exactly once;
			// the blank entries that end the carrier list are listed in neither.
			if(Variables.carrierData[i] != null && Variables.carrierData[i].getPeference().length() > 0 && !m_prefs.getBoolean(Variables.carrierData[i].getPeference(), bEnableCarrier))
			{
				m_titles[m_index] = Variables.carrierData[i].getName();
				m_icons[m_index++] = Variables.carrierData[i].getLogo();
			}
		}
	}
	
	// The rows are the filled titles, not the carriers passed to super.
	@Override
	public int getCount()
	{
		return m_index;
	}
	
	public void updateList()
	{

		// Refills the same arrays from slot 0, so their size is still the one set by the
		// constructor. Slots past the new m_index keep old titles, but getCount hides them.
		m_index = 0;
		// Add in entries
		m_titles[m_index] = "Select Carrier...";
		m_icons[m_index++] = 0;
		m_titles[m_index] = "Favorites";
		m_icons[m_index++] = 0;
		
		// New carrier preference
		boolean bEnableCarrier = m_prefs.getBoolean(Variables.NEW_CARRIER_PREF, false);
		
		// Add in favorites
		for(int i = 0; i < Variables.carrierData.length; i++)
		{
			if(Variables.carrierData[i] != null && Variables.carrierData[i].getPeference().length() > 0 && m_prefs.getBoolean(Variables.carrierData[i].getPeference(), bEnableCarrier))
			{
				m_titles[m_index] = Variables.carrierData[i].getName();
				m_icons[m_index++] = Variables.carrierData[i].getLogo();
			}
		}
		
		// Add in 'ALL'
		m_titles[m_index] = "All";
		m_icons[m_index++] = 0;
		
		// Add in all items not a favorite
		for(int i = 0; i < Variables.carrierData.length; i++)
		{
			if(Variables.carrierData[i] != null && Variables.carrierData[i].getPeference().length() > 0 && !m_prefs.getBoolean(Variables.carrierData[i].getPeference(), bEnableCarrier))
			{
				m_titles[m_index] = Variables.carrierData[i].getName();
				m_icons[m_index++] = Variables.carrierData[i].getLogo();
			}
		}
		return;
	}
	
	// Remove cached objects
	public void clean()
	{
		// Clear the arrays
		if(m_titles != null)
		{
			for(int i = 0; i < m_titles.length; i++)
				m_titles[i] = null;
			// After this, the lookup methods dereference null arrays, and getCustomView returns
			// convertView untouched because the inflater is null.
			m_titles = null;
		}
		
		if(m_icons != null)
		{
			for(int i = 0; i < m_icons.length; i++)
				m_icons[i] = 0;
			m_icons = null;
		}
		
		// Clear the inflater and context
		m_inflater = null;
		m_context = null;
		return;
	}
	
	// Get the spinner item position for the passed carrier
	public int getPositionByCarrier(String carrier)
	{
		// Set the carrier position for the specified carrier
		int nCarriers = m_titles.length;
		// Returns the first row whose title equals the name; for example, with one favorite, that
		// carrier is found at position 2. An unknown name gives 0, the prompt row.
		for(int i = 0; i < nCarriers; i++)
		{
			if(carrier.equals(m_titles[i]))
				return(i);
		}
		
		// Invalid carrier
		return(0);
	}
	
	public String getCarrierByPosition(int position)
	{
		// A position at or past the array length yields an empty string instead of an exception.
		return (position < m_titles.length ? m_titles[position] : "");
	}
	
    public int getCarrierIndex(int position)
    {
        return (Carrier.getCarrierIndexByName(m_titles[position]));
    }
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent)
	{
		if(m_inflater != null)
		{
			// View holder pattern
	        convertView = m_inflater.inflate(R.layout.spinner_carrier, parent, false);
	        ViewHolder holder = new ViewHolder();

	        holder.label = (TextView)convertView.findViewById(R.id.title);
	        holder.icon = (ImageView)convertView.findViewById(R.id.icon);
	        convertView.setTag(holder);
	        holder.label.setTextAppearance(m_context, R.style.NotificationText);
	        holder.label.setText(m_titles[position]);
	        // A nonzero logo marks a carrier row and the prompt shows text only. Any other row
	        // without a logo, such as "Favorites" or "All", is drawn as a gray header with white
	        // text.
	        if (m_icons[position] != 0) {
	        	holder.icon.setVisibility(View.VISIBLE);
	        	holder.icon.setImageResource(m_icons[position]);
	        } else if (m_titles[position].equals("Select Carrier...")) {
	        	holder.icon.setVisibility(View.GONE);
	        } else {
	        	convertView.setBackgroundColor(Color.GRAY);
	        	holder.icon.setVisibility(View.GONE);
	        	holder.label.setTextColor(Color.WHITE);
	        }
		}
		return convertView;
	}
}
