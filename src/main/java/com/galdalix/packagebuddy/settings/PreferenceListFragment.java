package com.galdalix.packagebuddy.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galdalix.packagebuddy.structures.OnPreferenceAttachedListener;

import java.lang.reflect.Method;

/**
 * A support-library fragment that shows the preference screen of xmlId (set by each subclass's
 * constructor) in a ListView, backed by the default shared preferences. The platform's
 * PreferenceFragment is no support fragment, so this drives a PreferenceManager itself.
 */
public class PreferenceListFragment extends Fragment
{
	/**
	 * Request codes of the screen's preferences start here: a ringtone picker answers
	 * Settings.onActivityResult with 100.
	 */
	public static final int FIRST_REQUEST_CODE = 100;
	
	protected int xmlId;
	private PreferenceManager m_preferenceManager = null;
	private PreferenceScreen m_preferenceScreen = null;

	/**
	 * Loads the screen here, so subclasses can find their preferences after super.onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
		m_preferenceScreen = m_preferenceManager.inflateFromResource(getActivity(), xmlId, null);
		
		// the manager's own screen, which preferences search for their dependencies
		try
		{
			Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
			setPreferences.setAccessible(true);
			setPreferences.invoke(m_preferenceManager, m_preferenceScreen);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (getActivity() instanceof OnPreferenceAttachedListener)
			((OnPreferenceAttachedListener) getActivity()).onPreferenceAttached(m_preferenceScreen, xmlId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ListView listView = new ListView(getActivity());
		m_preferenceScreen.bind(listView);
		
		return listView;
	}

	/**
	 * @param key
	 * @return the preference of this screen with that key, or null
	 */
	public Preference findPreference(CharSequence key)
	{
		return m_preferenceScreen == null ? null : m_preferenceScreen.findPreference(key);
	}
}
