/*
 * Binds an array of JSON objects to list or spinner rows, showing each object's "alias" string.
 * The closed view and the dropdown both go through getCustomView, so they look alike. Rows are
 * recycled with a ViewHolder kept in the view's tag, and the row whose position equals the index
 * given to setSelectItem is drawn highlighted with its selector icon shown.
 */
package com.galdalix.packagebuddy.structures;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddypro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AliasAdapter extends ArrayAdapter<JSONObject>
{
	private Context m_context = null;
	private JSONObject[] m_aliasData = null;
	private int m_resID = 0;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int m_itemIndex = -1;
	private int m_transparentColor = 0;
	private LayoutInflater inflater = null;
	
	// View holder class for recycling the List View
	private static class ViewHolder
	{
		TextView tvAlias;
		ImageView ivSelector;
	}

	public AliasAdapter(Context context, int layoutResourceId, JSONObject[] details)
	{
		super(context,layoutResourceId,details);
		m_context = context;
		// The context must be an Activity; any other Context fails this cast.
		inflater = ((Activity)m_context).getLayoutInflater();
		m_transparentColor = context.getResources().getColor(android.R.color.transparent);

		m_resID = layoutResourceId;
		m_aliasData = details;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent)
	{
		// View holder pattern
		ViewHolder holder;
		
		if(convertView == null)
		{
			convertView = inflater.inflate(m_resID, parent, false);
			holder = new ViewHolder();

			holder.tvAlias = (TextView)convertView.findViewById(R.id.tvAlias);
			holder.ivSelector = (ImageView)convertView.findViewById(R.id.ivSelector);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled view carries the holder that was set when it was first inflated.
			holder = (ViewHolder)convertView.getTag();
		}

		try
		{
			// If an object lacks the "alias" key, getString throws, and the catch skips both the
			// text and the highlight step.
			holder.tvAlias.setText(m_aliasData[position].getString("alias"));

			// Highlight selected item
			if(m_itemIndex == position)
			{
				convertView.setSelected(true);
				convertView.setBackgroundColor(Utilities.isThemeLight(m_context) ? Color.rgb(223, 229, 195) : Color.rgb(46, 62, 0));
				holder.ivSelector.setVisibility(View.VISIBLE);
			}
			else if(holder.ivSelector.getVisibility() == View.VISIBLE)
			{
				convertView.setSelected(false);
				convertView.setBackgroundColor(m_transparentColor);
				holder.ivSelector.setVisibility(View.GONE);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Only stores the index; the rows change when the list next calls getView.
	 */
	public void setSelectItem(int index)
	{
		m_itemIndex = index;
	}
	
	public int getSelectItem()
	{
		return(m_itemIndex);
	}
}
