package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map renderer's view: it draws no map but keeps its overlays, zoom and centre.
 */
public class MapView extends View
{
	private final List<Overlay> m_overlays = new ArrayList<Overlay>();
	private final MapController m_controller = new MapController(this);
	int m_zoom = 1;
	GeoPoint m_centre = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public List<Overlay> getOverlays()
	{
		return m_overlays;
	}

	public MapController getController()
	{
		return m_controller;
	}

	/**
	 * The stand-in has no zoom buttons to show.
	 */
	public void setBuiltInZoomControls(boolean on)
	{
	}
}
