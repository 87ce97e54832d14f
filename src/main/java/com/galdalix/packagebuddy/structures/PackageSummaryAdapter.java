/*
 * Styles a summary list of label/value rows that share one background, with the value in bold and
 * colored by the package's status. init chooses the shade and text color from the theme and the
 * data set, and it must run before getView reads colors.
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
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddypro.R;

import java.util.HashMap;
import java.util.List;

public class PackageSummaryAdapter extends SimpleAdapter {
  private int[] colors;
  private int backgroundColor = 0xff000000;
  private int textColor = 0xff333333;
  private int numSummaryItems;
  private int curStatusCode;
  private int themePref = 0;
  
  private SharedPreferences prefs;

  public PackageSummaryAdapter(Context context,
                         List<HashMap<String, String>> items, int resource,
                         String[] from, int[] to) {
    super(context, items, resource, from, to);
    
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
	// A non-numeric stored theme makes parseInt throw NumberFormatException.
	themePref = Integer.parseInt(prefs.getString(Variables.THEME_PREF, "0"));
  }

  public void init(ParsedTrackingData dataSet, int curStatusCode) {
    this.numSummaryItems = dataSet.numSummaryItems();
    this.backgroundColor = dataSet.getBackgroundColor() & 0xccffffff;
    this.curStatusCode = curStatusCode;
    colors = new int[] { this.backgroundColor, 0xdd141414};
    // Both branches replace colors, so only the theme decides the shades. Theme 0 gives dark
    // shades and takes the data set's text color; other themes give light shades and keep
    // textColor at 0xff333333.
    if (themePref == 0){
        this.textColor = dataSet.getTextColor();
        colors = new int[] { 0xff141414, 0xdd141414};
    }
    else
    	colors = new int[] { 0xffebebeb, 0xffdfdfdf};
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    
    TextView tv1 = (TextView)(view.findViewById(R.id.item1));
    TextView tv2 = (TextView)(view.findViewById(R.id.item2));
    // Both typefaces are set every time because convertView may be a recycled row.
    tv1.setTypeface(null,Typeface.NORMAL);
    tv2.setTypeface(null,Typeface.BOLD);
    
    // Every row uses colors[1], so theme 0 gives a partly transparent dark background and other
    // themes an opaque light one.
    view.setBackgroundColor(colors[1]);
	        
	tv1.setTextColor(textColor);
	// Returned and delivered give the value fixed colors. Otherwise it turns white on theme 0 and
	// keeps the layout's color on other themes.
	if (curStatusCode == PackageData.RETURNED_ID){
		tv2.setTextColor(Color.rgb(255, 255, 0));
	} else if (curStatusCode == PackageData.DELIVERED_ID){
		tv2.setTextColor(Color.rgb(150, 170, 57));
	} else if (themePref == 0){
		tv2.setTextColor(Color.rgb(255, 255, 255));
	}
    
    return view;
  }
}
