package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the map renderer's overlay of items: a subclass gives its items through size and
 * createItem, and populate takes them as the items shown.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	final Drawable m_marker;
	final ArrayList<Item> m_shown = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker)
	{
		m_marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate()
	{
		m_shown.clear();
		for (int i = 0; i < size(); i++)
			m_shown.add(createItem(i));
	}
}
