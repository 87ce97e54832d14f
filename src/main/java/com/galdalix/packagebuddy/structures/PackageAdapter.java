package com.galdalix.packagebuddy.structures;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddypro.R;

import java.util.Calendar;

/**
 * Adapter for package rows, with each field filled by a set* helper. Display preferences are read
 * once in the constructor, so a changed preference only takes effect in a new adapter.
 */
public class PackageAdapter extends ArrayAdapter<PackageData>
{
	private final int ACTIVE_COLOR = Color.WHITE;
	private final int INACTIVE_COLOR_TEXT = 0xFFCCCCCC; // Gray
	/**
	 * Used as a MULTIPLY filter. Alpha 0xCC is about 80%, so archived logos turn slightly
	 * translucent while keeping their colors.
	 */
	private final int INACTIVE_COLOR = 0xCCFFFFFF; // Semi-transparent white

	private Context m_context = null;
	private LayoutInflater inflater = null;
	private PackageData[] packageData = null;
	private int m_itemIndex = -1;
	private int m_transparentColor = 0;
	private ColorStateList m_textColor = null, m_secTextColor = null;

	private int m_resID = 0;
	private SharedPreferences m_prefs = null;
	private Resources m_res = null;
	
    // Global Settings
    private int hourPref = 0;
    private int datePref = 0;
    private boolean refreshPref = false;
    private boolean refreshColorPref = false;
    private boolean sendRecPref = true;
    private boolean textSizePref = false;

	// View holder class for recycling the List View
	static private class ViewHolder
	{
		TextView txtTrackNum;
		TextView txtDesc;
		ImageView ivIcon;
		ImageView ivDir;
		TextView txtStatus;
		TextView txtLocation;
		TextView txtETA;
		TextView txtTime;
		TextView tvCount;
		TextView tvUnit;
		ImageView ivSelector;
	}
	
	public PackageAdapter(Context context, int layoutResourceId, PackageData[] details)
	{
		super(context,layoutResourceId,details);

		m_context = context;
		inflater = ((Activity)m_context).getLayoutInflater();

		m_resID = layoutResourceId;
		packageData = details;

		// Get user preferences
		m_prefs = PreferenceManager.getDefaultSharedPreferences(context);
		m_res = context.getResources();
		
		// Get the transparent color
		m_transparentColor = m_res.getColor(android.R.color.transparent);
		
		// Get the theme's text colors, which rows that are not archived take back
		TypedArray textColors = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary, android.R.attr.textColorSecondary });
		m_textColor = textColors.getColorStateList(0);
		m_secTextColor = textColors.getColorStateList(1);
		textColors.recycle();
		
		// Get preferences and set class variables
		hourPref = Integer.parseInt(m_prefs.getString(Variables.HOUR_PREF, "0"));
        datePref = Integer.parseInt(m_prefs.getString(Variables.DATE_PREF, "0"));
        refreshPref = m_prefs.getBoolean(Variables.REFRESH_PREF, false);
        refreshColorPref = m_prefs.getBoolean(Variables.REFRESH_COLOR_PREF, false);
        sendRecPref = m_prefs.getBoolean(Variables.SEND_REC_PREF, true);
        textSizePref = m_prefs.getBoolean(Variables.TEXT_SIZE_PREF, false);

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent)
	{
		// View holder pattern
		ViewHolder holder;
		
		if(convertView == null)
		{
			convertView = inflater.inflate(m_resID, parent, false);
			holder = new ViewHolder();

			// Cache resource ids
			holder.txtTrackNum = (TextView)convertView.findViewById(R.id.textTrackingNumber);
			holder.txtDesc = (TextView)convertView.findViewById(R.id.textDescription);
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.imgCarrierLogo);
			holder.txtStatus = (TextView)convertView.findViewById(R.id.textStatus);
			holder.txtLocation = (TextView)convertView.findViewById(R.id.txtLocation);
			holder.txtETA = (TextView)convertView.findViewById(R.id.textETA);
			holder.tvCount = (TextView)convertView.findViewById(R.id.tvCount);
			holder.tvUnit = (TextView)convertView.findViewById(R.id.tvUnit);
			holder.txtTime = (TextView)convertView.findViewById(R.id.textTime);
			holder.ivDir = (ImageView)convertView.findViewById(R.id.imgSendReceive);
			holder.ivSelector = (ImageView)convertView.findViewById(R.id.ivSelector);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Set tracking number
		setTrackingNumber(holder.txtTrackNum, position);
		
		// Set description
		setDescription(holder.txtDesc, position);
		
		// Set carrier logo
		setIcon(holder.ivIcon, position);
		
		// Set the package status
		setStatus(holder.txtStatus, holder.txtLocation, position);
		
		// Set the listview item ETA
		setETA(holder.txtETA, holder.tvCount, holder.tvUnit, position);
		
		// Set the refresh timer
		setTime(holder.txtTime, position);
		
		// Set the send/receive direction arrow
		setDir(holder.ivDir, position);
		
		// Highlight selected item
		if(m_itemIndex == position)
		{
			convertView.setSelected(true);
			convertView.setBackgroundColor(Utilities.isThemeLight(m_context) ? Color.rgb(223, 229, 195) : Color.rgb(46, 62, 0));
			holder.ivSelector.setVisibility(View.VISIBLE);
		}
		else if(holder.ivSelector.getVisibility() == View.VISIBLE)
		{
			convertView.setSelected(false);
			convertView.setBackgroundColor(m_transparentColor);
			holder.ivSelector.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setSelectItem(int index) { m_itemIndex = index; }
	public int getSelectItem() { return(m_itemIndex); }

	private void setTrackingNumber(TextView tv, int position)
	{
		String szTrackNum = "";
		String szDesc = "";

		if(packageData[position] != null)
		{
			szTrackNum = packageData[position].getRealTracknum();
			szDesc = packageData[position].getDescription();
		}

		// Made visible first because a recycled row may have been hidden.
		tv.setVisibility(View.VISIBLE);

        // With no description, setDescription already shows the tracking number, so this line is
        // hidden to avoid showing it twice.
        if (szDesc == null || szDesc.equals(""))
            tv.setVisibility(View.GONE);
        else if(m_prefs.getBoolean(Variables.SHOW_TRACKNUM_PREF, true))
        {
            tv.setText(szTrackNum);
            // Archived rows are grayed; others get the theme's color back, which a recycled row may have lost.
            if(packageData[position] != null && packageData[position].isArchived() && m_prefs.getString(Variables.THEME_PREF, "0").equals("0"))
                tv.setTextColor(INACTIVE_COLOR_TEXT);
            else
                tv.setTextColor(m_secTextColor);

            // Optional text size change
            if(textSizePref)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        else
        {
        	tv.setVisibility(View.GONE);
        }
	}

	private void setDescription(TextView tv, int position)
	{
		int STR_MAX_LEN = 35;
		String szDesc = "";
		
		if(packageData[position] != null)
			szDesc = packageData[position].getDescription();
		
		if(szDesc == null || szDesc.equals(""))
		{
			String szTrackNum = "";
			if(packageData[position] != null)
				szTrackNum = packageData[position].getRealTracknum();
			tv.setText(szTrackNum);
		}
		else
		{
			// Caps the text at 35 characters, e.g. a 50-character description shows only its first
			// 35. Replacing each newline with "-" keeps the length, so the bound still holds after
			// replace.
			int realStrLen = (szDesc.length() <= STR_MAX_LEN ? szDesc.length() : STR_MAX_LEN);
			tv.setText(szDesc.replace("\n", "-").substring(0, realStrLen));
		}
		// Archived rows are grayed; others get the theme's color back, which a recycled row may have lost.
		if(packageData[position] != null && packageData[position].isArchived() && m_prefs.getString(Variables.THEME_PREF, "0").equals("0"))
			tv.setTextColor(INACTIVE_COLOR_TEXT);
		else
			tv.setTextColor(m_textColor);
		
		// Optional text size change
		if(textSizePref)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	}

	private void setIcon(ImageView iv, int position)
	{
		// Set carrier logo
		if(packageData[position] != null)
		{
			iv.setEnabled(true);
			// Any failure while resolving the carrier's logo falls back to the generic logo.
			try
			{
				iv.setImageResource
				(
					// Set carrier logo
					Variables.MAP_CARRIERS.get
					(
						// Carrier Name
						packageData[position].getCarrier()
					).getLogo()
				);
			}
			catch(Exception e)
			{
				iv.setImageResource(R.drawable.carrier_na_sm);
			}
		}
		else
		{
			iv.setEnabled(false);
		}
		
		// Gray out inactive
		if(packageData[position] != null && packageData[position].isArchived())
			iv.setColorFilter(INACTIVE_COLOR, PorterDuff.Mode.MULTIPLY);
		else
			iv.setColorFilter(ACTIVE_COLOR, PorterDuff.Mode.MULTIPLY);
	}

	private void setStatus(TextView tv, TextView tvLocation, int position)
	{
		String szStatus_Status = "";
		String szStatus_Location = "";
		String szStatus_Time = "";
		int nFinalStatus = 0;

		// Parse status
		if(packageData[position] != null)
		{
			// The status is split as "status - location - time", and missing parts become "".
			// getStatus must not return null.
			String[] szStatus_Array = packageData[position].getStatus().split(" - ");
			// Get the base status such as "Received" or "In Transit"
			szStatus_Status = (szStatus_Array != null && szStatus_Array.length > 0 ? szStatus_Array[0] : "");
			// Get the location such as "New York NY"
			szStatus_Location = (szStatus_Array != null && szStatus_Array.length > 1 ? szStatus_Array[1] : "");
			// Get the status time
			szStatus_Time = (szStatus_Array != null && szStatus_Array.length > 2 ? szStatus_Array[2] : "");
			// Convert the time to the new format preference
			szStatus_Time = Utilities.convertDttm(szStatus_Time, hourPref, datePref);
			// Set the final status from the status code
			nFinalStatus = packageData[position].getStatusCode();
		}

		// Set status text colors based on final status
		if(nFinalStatus == PackageData.RETURNED_ID)
		{
			tv.setText("Returned");
			// If the status and location widgets are seperate, display the location also
			if(m_resID == R.layout.listview_active_packages_new)
				tvLocation.setText(szStatus_Location + " - " + szStatus_Time);
			tv.setTextColor(Color.rgb(255,255,0));
		}
		else if(nFinalStatus == PackageData.DELIVERED_ID)
		{
			tv.setText("Delivered");
			// If the status and location widgets are seperate, display the location also
			if(m_resID == R.layout.listview_active_packages_new)
				tvLocation.setText(szStatus_Location + " - " + szStatus_Time);
			tv.setTextColor(Color.rgb(150,170,57));
		}
		else
		{
			tv.setText(szStatus_Status);
			tv.setTextColor(Utilities.isThemeLight(m_context) ? Color.rgb(0,0,0) : Color.rgb(187, 187, 187));
			// If the status and location widgets are seperate, display the location also
			if(m_resID == R.layout.listview_active_packages_new)
				tvLocation.setText(szStatus_Location + " - " + szStatus_Time);
		}
		
		// Optional text size
		if(textSizePref)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}

	private void setETA(TextView tvEta, TextView tvDays, TextView tvDayLabel, int position)
	{
		int nFinalStatus = 0;
		if(packageData[position] != null)
			nFinalStatus = packageData[position].getStatusCode();

		// Reset the day count
		final String szResponse;
		// Reset to "-" so a recycled row does not show an old count.
		if(tvDays != null)
			tvDays.setText("-");

		if(packageData[position] != null)
			szResponse = packageData[position].getDetails();
		else
			szResponse = "";

		// 14 is the length of "<DeliveryDate>", so pos is the first character after the tag. A
		// missing closing tag or an empty date makes pos >= endpos.
		int pos = szResponse.indexOf("<DeliveryDate>")+14;
		int endpos = szResponse.indexOf("</DeliveryDate>");
		

		// Get the ETA
		if(pos < 0 || pos >= endpos)
		{
			tvEta.setVisibility(View.GONE);
			if(tvDays != null) {
				tvDays.setVisibility(View.INVISIBLE);
				tvDayLabel.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			String szDate = szResponse.substring(pos, endpos);
			String szDttm = Utilities.convertDttm(szDate, hourPref, datePref);
			// Codes 2 and above (delivered, returned) are final, so the date is labelled "Final"
			// instead of "ETA".
			String szETA = (nFinalStatus >= PackageData.DELIVERED_ID ? "Final: " : "ETA: ") + szDttm;

			if(szDttm.equals(""))
			{
				tvEta.setVisibility(View.GONE);
				if(tvDays != null) {
					tvDays.setVisibility(View.INVISIBLE);
					tvDayLabel.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				// Set text and make visible
				tvEta.setText(szETA);
				tvEta.setVisibility(View.VISIBLE);

				// Only the new layout shows the day count
				if(m_resID == R.layout.listview_active_packages_new)
				{
					// Hide the day count for delivered packages
					if(packageData[position].getStatusCode() != PackageData.DELIVERED_ID)
					{
						tvDays.setVisibility(View.VISIBLE);
				        tvDayLabel.setVisibility(View.VISIBLE);
						try
						{
							// Parse the date
							String[] szDateParts = szDate.replace(",", "").split(" ");
							Calendar cal = Calendar.getInstance();
							// Only year, month and day are set, so the time of day stays at now
							// and the difference below is close to whole days. Calendar months are
							// zero-based.
							cal.set(Integer.parseInt(szDateParts[2]),Utilities.convertMonth(szDateParts[0]),Integer.parseInt(szDateParts[1]));
						
							// Get the time in unixtime
							long timeLong = Calendar.getInstance().getTimeInMillis() / 1000;
							long endTimeLong = cal.getTimeInMillis() / 1000;
						
							// Calculate the number of days left
							int delta = (int) ((endTimeLong - timeLong) / 86400);
							tvDays.setText(Integer.toString(delta));
							// Highlight late pick-ups and set day label
							if (delta < 0)
							{
								tvDays.setTextColor(Color.rgb(170,57,57));
								tvDayLabel.setTextColor(Color.rgb(170,57,57));
							}
							else
							{
								tvDays.setTextColor(Utilities.isThemeLight(m_context) ? Color.rgb(0,0,0) : Color.rgb(187, 187, 187));
								tvDayLabel.setTextColor(Utilities.isThemeLight(m_context) ? Color.rgb(0,0,0) : Color.rgb(187, 187, 187));
								tvDayLabel.setText(delta == 1 ? "day" : "days");
							}
						}
						catch (Exception e)
						{
							tvDays.setVisibility(View.GONE);
						}
					}
					else
					{
						tvDays.setVisibility(View.INVISIBLE);
						tvDayLabel.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
		// If archived, lighten the font color; else restore the theme's, which a recycled row may have lost
		if(packageData[position] != null && packageData[position].isArchived() && m_prefs.getString(Variables.THEME_PREF, "0").equals("0"))
			tvEta.setTextColor(INACTIVE_COLOR_TEXT);
		else
			tvEta.setTextColor(m_secTextColor);
		
		// Optional text size
		if(textSizePref)
			tvEta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}

	private void setTime(TextView tv, int position)
	{
		String timeStr = "";
		long lastUpdated = 0;
		
		if(packageData[position] != null)
			lastUpdated = packageData[position].getDTTM();
		
		// Enable the refresh text
		if(packageData[position] != null && (packageData[position].getStatusCode() < PackageData.DELIVERED_ID) && refreshPref)
		{
			// If a refresh time is known
			if(lastUpdated >= 0)
			{
				// Calculate parts of time
				long currentTime = System.currentTimeMillis();
				long elapsedTime = currentTime - lastUpdated;
				long elapsedTimeInSeconds = (long) (elapsedTime * 0.001);
				
				// Each unit divides by its length in seconds (86400, 3600, 60) and subtracts the
				// larger units already counted. For example, 90061 s gives 1 day, 1 hr, 1 min and
				// 1 sec.
				long days    = (long) Math.floor(elapsedTimeInSeconds / 86400.0);
				long hours   = (long) Math.floor(elapsedTimeInSeconds / 3600.0   - (24 * days));
				long minutes = (long) Math.floor(elapsedTimeInSeconds / 60.0   - (60 * hours)   - (60 * 24 * days));
				long seconds = (long) Math.floor(elapsedTimeInSeconds               - (60 * minutes) - (60 * 60 * hours) - (60 * 60 * 24 * days));
				String szSuffix = "";
				
				if (days > 0)
				{
					szSuffix = (days > 1 ? "s" : "");
					timeStr += (Long.toString(days) + " day" + szSuffix + ", ");
				}
				if (hours > 0)
				{
					szSuffix = (hours > 1 ? "s" : "");
					timeStr += (Long.toString(hours) + " hr" + szSuffix + ", ");
				}
				if (minutes > 0)
				{
					szSuffix = (minutes > 1 ? "s" : "");
					timeStr += (Long.toString(minutes) + " min" + szSuffix + ", ");
				}
				// Seconds are dropped once a full day has passed. Otherwise the text ends in ", ",
				// and the last two characters are cut. So 90061 s reads "1 day, 1 hr, 1 min".
				if (seconds > 0 && days < 1)
				{
					szSuffix = (seconds > 1 ? "s" : "");
					timeStr += (Long.toString(seconds) + " sec" + szSuffix);
				}
				else if (timeStr.length() > 0)
				{
					timeStr = timeStr.substring(0, timeStr.length() - 2);
				}
				
				if (timeStr.equals(""))
				{
					// Reached when less than a second has elapsed, or when the stored time is
					// ahead of the clock (all units then come out zero or negative).
					timeStr = "0 seconds";
				}

				timeStr += " ago";

				timeStr = "Last refreshed: " + timeStr;

				if(refreshColorPref)
				{
					// Less than 30 minutes
					if(elapsedTimeInSeconds < 1800)
						tv.setTextColor(Color.GREEN);
					// Less than 3 hours
					else if(elapsedTimeInSeconds < 10800)
						tv.setTextColor(0xFFFFFF88);
					// Less than 6 hours
					else if(elapsedTimeInSeconds < 21600)
						tv.setTextColor(Color.rgb(255, 116, 0));
					// More than 6 hours
					else
						tv.setTextColor(Color.rgb(255, 26, 0));
				}
			}
			else
			{
				timeStr += "Last updated: Never";
			}
			tv.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hide the refresh timer
			tv.setVisibility(View.GONE);
		}

		tv.setText(timeStr);
		
		// Optional size set
		if(textSizePref)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}

	private void setDir(ImageView iv, int position)
	{
		// Set the sending/receiving direction arrows
		if(sendRecPref)
		{
			iv.setVisibility(View.VISIBLE);
			if(packageData[position] != null && packageData[position].isReceiving())
 				iv.setImageResource(R.drawable.btn_receive_3_small);
 			else
 				iv.setImageResource(R.drawable.btn_send_3_small);
		}
		else
		{
			// INVISIBLE keeps the arrow's space so the row layout does not shift.
			iv.setVisibility(View.INVISIBLE);
		}
	}
}
