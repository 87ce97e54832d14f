package com.galdalix.packagebuddy.structures;

import android.preference.PreferenceScreen;

/**
 * An activity that implements this is told by each of its PreferenceListFragments when the
 * fragment's preference screen has been loaded.
 */
public interface OnPreferenceAttachedListener
{
	/**
	 * @param root the loaded preference screen
	 * @param xmlId the preference xml it was loaded from
	 */
	public void onPreferenceAttached(PreferenceScreen root, int xmlId);
}
