package com.galdalix.packagebuddy.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.parsers.ParsedSaveData;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PreferenceData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads back the backup file FileIOManager.writeToFile writes:
 * <PackageBuddy><Settings>(one tag per preferenceData name)<Carriers>(one tag per carrier
 * preference)</Carriers></Settings><PackageList><Package>...</Package></PackageList></PackageBuddy>.
 * Settings are stored only when asked for; packages are always collected into ParsedSaveData.
 */
public class HandlerSave extends DefaultHandler
{
	private ParsedSaveData m_data = new ParsedSaveData();
	private StringBuilder m_text = new StringBuilder();
	private SharedPreferences m_prefs;
	private boolean m_settings;
	private boolean m_inSettings = false, m_inCarriers = false;
	private PackageData m_package = null;

	/**
	 * @param context - context for the default preferences
	 * @param settings - true to store the file's settings in the preferences
	 */
	public HandlerSave(Context context, boolean settings)
	{
		m_prefs = PreferenceManager.getDefaultSharedPreferences(context);
		m_settings = settings;
	}

	public ParsedSaveData getParsedData()
	{
		return m_data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		String tag = HandlerTracking.tag(localName, qName);
		m_text.setLength(0);
		if (tag.equals("Settings"))
			m_inSettings = true;
		else if (tag.equals("Carriers"))
			m_inCarriers = true;
		else if (tag.equals("Package"))
			m_package = new PackageData();
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		m_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String tag = HandlerTracking.tag(localName, qName);
		String value = m_text.toString();
		m_text.setLength(0);
		try
		{
			if (tag.equals("Settings"))
				m_inSettings = false;
			else if (tag.equals("Carriers"))
				m_inCarriers = false;
			else if (m_inCarriers)
			{
				if (m_settings)
					m_prefs.edit().putBoolean(tag, Boolean.parseBoolean(value.trim())).commit();
			}
			else if (m_inSettings)
			{
				if (m_settings)
					putPreference(tag, value);
			}
			else if (m_package != null)
				putPackageValue(tag, value);
		}
		catch (RuntimeException e)
		{
			// A value that does not fit its type is skipped
		}
	}

	/**
	 * Stores one Settings value under the key of the preferenceData entry with that name.
	 */
	private void putPreference(String name, String value)
	{
		for (PreferenceData pref : Variables.preferenceData)
		{
			if (!pref.getName().equals(name))
				continue;
			SharedPreferences.Editor editor = m_prefs.edit();
			switch (pref.getType())
			{
			case 0:
				editor.putBoolean(pref.getAccessor(), Boolean.parseBoolean(value.trim()));
				break;
			case 1:
				editor.putInt(pref.getAccessor(), Integer.parseInt(value.trim()));
				break;
			case 2:
				editor.putLong(pref.getAccessor(), Long.parseLong(value.trim()));
				break;
			case 3:
				editor.putFloat(pref.getAccessor(), Float.parseFloat(value.trim()));
				break;
			default:
				editor.putString(pref.getAccessor(), value);
				break;
			}
			editor.commit();
		}
	}

	/**
	 * Sets one field of the open package; </Package> adds it to the parsed data.
	 */
	private void putPackageValue(String tag, String value)
	{
		if (tag.equals("Package"))
		{
			m_data.addPackage(m_package);
			m_package = null;
		}
		else if (tag.equals("TrackingNumber"))
			// The file holds the number without the leading "T" the app stores
			m_package.setTracknum("T" + value);
		else if (tag.equals("Description"))
			m_package.setDescription(value);
		else if (tag.equals("Carrier"))
			m_package.setCarrier(value);
		else if (tag.equals("CarrierCode"))
			m_package.setCarrierCode(Integer.parseInt(value.trim()));
		else if (tag.equals("Status"))
			m_package.setStatus(value);
		else if (tag.equals("StatusCode"))
			m_package.setStatusCode(Integer.parseInt(value.trim()));
		else if (tag.equals("SendReceive"))
			m_package.setRecieving(value.trim().equals("1"));
		else if (tag.equals("Archived"))
			m_package.setArchived(value.trim().equals("1"));
		else if (tag.equals("TrackingDetails"))
			m_package.setDetails(value);
		else if (tag.equals("LastUpdate"))
			m_package.setDTTM(Long.parseLong(value.trim()));
	}
}
