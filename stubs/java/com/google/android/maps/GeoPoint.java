package com.google.android.maps;

/**
 * Stand-in for the map renderer's point: latitude and longitude in microdegrees.
 */
public class GeoPoint
{
	final int m_latE6;
	final int m_lonE6;

	public GeoPoint(int latE6, int lonE6)
	{
		m_latE6 = latE6;
		m_lonE6 = lonE6;
	}
}
