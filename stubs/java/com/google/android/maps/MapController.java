package com.google.android.maps;

/**
 * Stand-in for the map renderer's controller: it sets the zoom and centre its MapView keeps.
 */
public class MapController
{
	private final MapView m_map;

	MapController(MapView map)
	{
		m_map = map;
	}

	public void setZoom(int zoom)
	{
		m_map.m_zoom = Math.max(1, Math.min(21, zoom));
		m_map.postInvalidate();
	}

	public void animateTo(GeoPoint point)
	{
		m_map.m_centre = point;
		m_map.postInvalidate();
	}

	/**
	 * Zooms in one level; the stand-in draws no map, so the point at x, y is not kept in place.
	 */
	public void zoomInFixing(int x, int y)
	{
		setZoom(m_map.m_zoom + 1);
	}
}
