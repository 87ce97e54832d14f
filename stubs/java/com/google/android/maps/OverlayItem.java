package com.google.android.maps;

/**
 * Stand-in for the map renderer's marker item: a point with a title and a snippet.
 */
public class OverlayItem
{
	final GeoPoint m_point;
	final String m_title;
	final String m_snippet;

	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		m_point = point;
		m_title = title;
		m_snippet = snippet;
	}
}
