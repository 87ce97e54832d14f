package com.galdalix.packagebuddy.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of a package's events on the map. Items are added from a worker thread; finishOverlay
 * makes them the ones the map shows.
 */
public class Marker extends ItemizedOverlay<OverlayItem>
{
	private final ArrayList<OverlayItem> m_items = new ArrayList<OverlayItem>();

	public Marker(Drawable defaultMarker, Context context)
	{
		super(defaultMarker);
	}

	public synchronized void addOverlay(OverlayItem item)
	{
		m_items.add(item);
	}

	public synchronized void finishOverlay()
	{
		populate();
	}

	public synchronized void clear()
	{
		m_items.clear();
		populate();
	}

	@Override
	protected synchronized OverlayItem createItem(int i)
	{
		return m_items.get(i);
	}

	@Override
	public synchronized int size()
	{
		return m_items.size();
	}
}
