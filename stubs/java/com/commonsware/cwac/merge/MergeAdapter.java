package com.commonsware.cwac.merge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the merging list adapter, written from its caller: the rows of the added views and
 * adapters follow each other in the order they were added. An added view is one row that is not
 * enabled (a header); an adapter's rows keep their own items, views, types and enabled state.
 */
public class MergeAdapter extends BaseAdapter
{
	private final ArrayList<ListAdapter> m_pieces = new ArrayList<ListAdapter>();
	private int m_row;		// the row within the piece that piece() found last
	private int m_typeBase;	// the view types of the pieces ahead of it

	public void addView(final View view)
	{
		m_pieces.add(new BaseAdapter()
		{
			public int getCount()
			{
				return 1;
			}

			public Object getItem(int position)
			{
				return view;
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				return view;
			}

			@Override
			public int getItemViewType(int position)
			{
				return IGNORE_ITEM_VIEW_TYPE;
			}

			@Override
			public boolean areAllItemsEnabled()
			{
				return false;
			}

			@Override
			public boolean isEnabled(int position)
			{
				return false;
			}
		});
	}

	public void addAdapter(ListAdapter adapter)
	{
		m_pieces.add(adapter);
	}

	/**
	 * Finds the piece holding position; m_row and m_typeBase are set for it.
	 */
	private ListAdapter piece(int position)
	{
		m_typeBase = 0;
		for (ListAdapter piece : m_pieces)
		{
			if (position < piece.getCount())
			{
				m_row = position;
				return piece;
			}
			position -= piece.getCount();
			m_typeBase += piece.getViewTypeCount();
		}
		throw new IndexOutOfBoundsException();
	}

	public int getCount()
	{
		int count = 0;
		for (ListAdapter piece : m_pieces)
			count += piece.getCount();
		return count;
	}

	public Object getItem(int position)
	{
		return piece(position).getItem(m_row);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		return piece(position).getView(m_row, convertView, parent);
	}

	@Override
	public int getViewTypeCount()
	{
		int count = 0;
		for (ListAdapter piece : m_pieces)
			count += piece.getViewTypeCount();
		return Math.max(1, count);
	}

	@Override
	public int getItemViewType(int position)
	{
		int type = piece(position).getItemViewType(m_row);
		return type < 0 ? type : m_typeBase + type;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		for (ListAdapter piece : m_pieces)
			if (! piece.areAllItemsEnabled())
				return false;
		return true;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return piece(position).isEnabled(m_row);
	}
}
