/*
 * Styles an event-history list in which rows with a non-empty "date" value are date headers and
 * all other rows are events. getView reads each row's map from the same list given to
 * SimpleAdapter. setDate or setEvent then hides the views that the other row type uses. init must
 * run first, because getView reads colors.
 */
package com.galdalix.packagebuddy.structures;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.parsers.ParsedTrackingData;
import com.galdalix.packagebuddypro.R;

import java.util.HashMap;
import java.util.List;

public class PackageEventsAdapter extends SimpleAdapter {
  private int[] colors;
  private int backgroundColor = 0xff000000;
  private int titleTextColor = 0xffffffff;
  private int themePref = 0;
  List<HashMap<String, String>> events = null;
  
  private SharedPreferences prefs;

  public PackageEventsAdapter(Context context,
                         List<HashMap<String, String>> items, int resource,
                         String[] from, int[] to) {
    super(context, items, resource, from, to);
    // Kept so getView can look up a row's map by position; every map needs a "date" key, because
    // equals is called on its value.
    events = items;

    prefs = PreferenceManager.getDefaultSharedPreferences(context);
	themePref = Integer.parseInt(prefs.getString(Variables.THEME_PREF, "0"));
  }

  public void init(ParsedTrackingData dataSet, int curStatusCode) {
    this.backgroundColor = dataSet.getBackgroundColor() & 0xccffffff;
    this.titleTextColor = dataSet.getTitleTextColor();
    if (themePref == 0)
    	colors = new int[] { 0xdd141414, 0xdd252525};
    else
    	colors = new int[] { 0xffebebeb, 0xffdfdfdf};
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    
    TextView tvDate = (TextView)(view.findViewById(R.id.tvDate));
    TextView tvTime = (TextView)(view.findViewById(R.id.tvTime));
    TextView tvLoc = (TextView)(view.findViewById(R.id.tvLoc));
    TextView tvEvent = (TextView)(view.findViewById(R.id.tvEvent));
    
    if (!events.get(position).get("date").equals("")){
    	view.setBackgroundColor(backgroundColor);
    	setDate(tvDate, tvTime, tvEvent, tvLoc, events.get(position));
    } else {
    	// Event rows alternate shades by parity: even positions take colors[0] and odd positions
    	// colors[1].
    	view.setBackgroundColor(colors[position%2]);
    	setEvent(tvDate, tvTime, tvEvent, tvLoc, events.get(position));
    }
    
    return view;
  }
  
  private void setDate(TextView tvDate, TextView tvTime, TextView tvEvent, TextView tvLoc, HashMap<String, String> event){
	  // Visibility is set on all four views because a recycled row may have been the other type.
	  tvDate.setVisibility(View.VISIBLE);
	  tvTime.setVisibility(View.GONE);
	  tvEvent.setVisibility(View.GONE);
	  tvLoc.setVisibility(View.GONE);
	  
	  tvDate.setTypeface(null,Typeface.NORMAL);
	  tvDate.setTextColor(titleTextColor);
	  tvDate.setText(event.get("date"));
  }
  
  private void setEvent(TextView tvDate, TextView tvTime, TextView tvEvent, TextView tvLoc, HashMap<String, String> event){
	  tvDate.setVisibility(View.GONE);
	  tvTime.setVisibility(View.VISIBLE);
	  tvEvent.setVisibility(View.VISIBLE);
	  tvLoc.setVisibility(View.VISIBLE);
	  
	  tvEvent.setTypeface(null,Typeface.BOLD);
	  // Event text is white on theme 0 and black on other themes, to contrast with the shades
	  // chosen in init.
	  tvEvent.setTextColor((themePref == 0)? Color.rgb(255, 255, 255):Color.rgb(0, 0, 0));
	  
	  tvTime.setText(event.get("time"));
	  // Event rows need "event" and "location" values, since a null value would throw here; the
	  // event is shown in lowercase and the location in uppercase.
	  tvEvent.setText(event.get("event").toLowerCase());
	  tvLoc.setText(event.get("location").toUpperCase());
  }
}
