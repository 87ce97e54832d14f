/*
 * Styles the rows of a two-column list of package details. SimpleAdapter binds the text, then
 * getView sets each row's background, text colors, weight and size. Rows form a group: a title at
 * 0, summary rows 1..numSummaryItems, a second title at numSummaryItems + 1, then alternating
 * rows. When an extra carrier is present, a second group of the same shape starts at numItems.
 * Theme and text-size preferences are read once in the constructor, so a change needs a new
 * adapter.
 */
package com.galdalix.packagebuddy.structures;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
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

public class PackageDetailsAdapter extends SimpleAdapter {
  /**
   * Two-entry stripe palette: index 0 is the tinted background and index 1 is 0, a fully
   * transparent color.
   */
  private int[] colors;
  private int backgroundColor = 0xff000000;
  private int textColor = 0xff333333;
  private int secTextColor = 0xff333333;
  private int numSummaryItems;
  /**
   * Number of rows in the first carrier's group; positions at or above it belong to the extra
   * carrier.
   */
  private int numItems;
  private int titleTextColor = 0xffffffff;
  /**
   * Compared with PackageData.RETURNED_ID and DELIVERED_ID to color the values of summary rows.
   */
  private int curStatusCode;
  private boolean twoCarriers = false;
  private int background2Color = 0xffff0000;
  private int text2Color = 0xff333333;
  private int secText2Color = 0xff333333;
  private int titleText2Color = 0xffffffff;
  private int numSummaryItems2;
  private int[] colors2;
  private boolean textSizePref = false;
  private int themePref = 0;
  private SharedPreferences prefs;

  public PackageDetailsAdapter(Context context,
                         List<HashMap<String, String>> items, int resource,
                         String[] from, int[] to) {
    super(context, items, resource, from, to);
    
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    textSizePref = prefs.getBoolean(Variables.TEXT_SIZE_PREF,false);
	// The theme is stored as a string, so a non-numeric value makes parseInt throw
	// NumberFormatException; theme 0 is the only one where the data set's text colors are applied.
	themePref = Integer.parseInt(prefs.getString(Variables.THEME_PREF, "0"));
  }

  public void initialize(int numSummaryItems, int backgroundColor, int textColor, int titleTextColor, int secTextColor, int curStatusCode){
	  this.numSummaryItems = numSummaryItems;
	  // With no extra carrier, every row belongs to this data set.
	  this.numItems = getCount();
	  // ANDing with 0xcc in the alpha byte caps opacity.
	  this.backgroundColor = backgroundColor & 0xccffffff;
	  this.titleTextColor = titleTextColor;
	  this.secTextColor = secTextColor;
	  this.curStatusCode = curStatusCode;
	  colors = new int[] { this.backgroundColor, 0 };
	  // On other themes textColor keeps its default of 0xff333333.
	  if (themePref == 0)
		  this.textColor = textColor;
  }
  
  /**
   * Either init or initialize must run before the list draws, because getView reads colors.
   */
  public void init(ParsedTrackingData dataSet, int curStatusCode) {
    this.numSummaryItems = dataSet.numSummaryItems();
    // The two extra rows are the title rows at 0 and numSummaryItems + 1.
    this.numItems = dataSet.getSize() + numSummaryItems + 2;
    this.backgroundColor = dataSet.getBackgroundColor() & 0xccffffff;
    this.titleTextColor = dataSet.getTitleTextColor();
    this.secTextColor = dataSet.getSecTextColor();
    this.curStatusCode = curStatusCode;
    colors = new int[] { backgroundColor, 0 };
    
    if (themePref == 0)
    	this.textColor = dataSet.getTextColor();
    // An extra data set turns on the second group, whose rows follow the first numItems rows in
    // getView.
    if (dataSet.getExtraDataSet() != null){
    	ParsedTrackingData dataSet2 = dataSet.getExtraDataSet();
    	twoCarriers = true;
    	numSummaryItems2 = dataSet2.numSummaryItems();
    	background2Color = dataSet2.getBackgroundColor() & 0xccffffff;
    	titleText2Color = dataSet2.getTitleTextColor();
    	secText2Color = dataSet2.getSecTextColor();
    	colors2 = new int[]{ this.background2Color, 0 };
    	if (themePref == 0)
    		text2Color = dataSet2.getTextColor();
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView may be a recycled row, so every style below is set again rather than assumed.
    View view = super.getView(position, convertView, parent);
    
    int colorPos = position % colors.length;
    
    TextView tv1 = (TextView)(view.findViewById(R.id.item1));
    TextView tv2 = (TextView)(view.findViewById(R.id.item2));
    
    // Reset to normal because a recycled view may have been a bold title row.
    tv1.setTypeface(null,Typeface.NORMAL);
    tv2.setTypeface(null,Typeface.NORMAL);
    
    if (textSizePref){
      tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
    
    if (position < numItems){
    	// The flip always gives the title row at numSummaryItems + 1 a colorPos of 0.
    	if (numSummaryItems % colors.length == 0){
    		colorPos = (colorPos + 1) % colors.length;
    	}
    	
    	// Row 0 always takes the tint, summary rows stay transparent, and rows past the summary
    	// alternate. Example with numSummaryItems 3: there is no flip, so row 4 gets colors[0],
    	// row 5 colors[1] and row 6 colors[0]. With 2, row 3 has 3 % 2 = 1, which is flipped to 0.
    	if (position == 0){
    		view.setBackgroundColor(colors[0]);
    	} else if (position > numSummaryItems){
    		view.setBackgroundColor(colors[colorPos]);
    	} else {
    		view.setBackgroundColor(colors[1]);
    	}
    	
    	tv1.setTextColor(textColor);
    	
	    if (position == 0 || position == (numSummaryItems + 1)){
	    	tv1.setTypeface(null,Typeface.BOLD);
	    	tv2.setTypeface(null,Typeface.BOLD);
	    	tv1.setTextColor(titleTextColor);
	    	tv2.setTextColor(titleTextColor);
	    } else if (position >= 1 && position <= numSummaryItems && curStatusCode == PackageData.RETURNED_ID){
	      tv2.setTextColor(Color.rgb(255, 255, 0));
	    } else if (position >= 1 && position <= numSummaryItems && curStatusCode == PackageData.DELIVERED_ID){
	      tv2.setTextColor(Color.rgb(150, 170, 57));
	    } else {
	      tv2.setTextColor(textColor);
	      // Rows after the second title that share the tinted background (colorPos 0) switch both
	      // columns to secTextColor.
	      if (colorPos%2 == 0 && (position == 0 || position > numSummaryItems)){
	        tv1.setTextColor(secTextColor);
	        tv2.setTextColor(secTextColor);
	      }
	    }
    } else if (twoCarriers){
    	// The second group mirrors the first, offset by numItems, with its own counts and colors;
    	// the flip tests numSummaryItems2, but colorPos still comes from the absolute position.
    	if (numSummaryItems2 % colors2.length == 0){
    		colorPos = (colorPos + 1) % colors2.length;
    	}
    	if (position == numItems){
    		view.setBackgroundColor(colors2[0]);
    	} else if (position > numItems + numSummaryItems2){
    		view.setBackgroundColor(colors2[colorPos]);
    	} else {
    		view.setBackgroundColor(colors2[1]);
    	}
    	
        tv1.setTextColor(text2Color);
	    if (position == numItems || position == (numItems + numSummaryItems2 + 1)){
	    	tv1.setTypeface(null,Typeface.BOLD);
	    	tv2.setTypeface(null,Typeface.BOLD);
	    	tv1.setTextColor(titleText2Color);
	    	tv2.setTextColor(titleText2Color);
	    } else if (position >= numItems + 1 && position <= numItems + numSummaryItems2 && curStatusCode == PackageData.RETURNED_ID){
	      tv2.setTextColor(Color.rgb(255, 255, 0));
	    } else if (position >= numItems + 1 && position <= numItems + numSummaryItems2 && curStatusCode == PackageData.DELIVERED_ID){
	      tv2.setTextColor(Color.rgb(150, 170, 57));
	    } else {
	      tv2.setTextColor(text2Color);
	      if (colorPos%2 == 0 && (position == numItems || position > numItems + numSummaryItems2)){
	        tv1.setTextColor(secText2Color);
	        tv2.setTextColor(secText2Color);
	      }
	    }
    } 
    
    return view;
  }
}
