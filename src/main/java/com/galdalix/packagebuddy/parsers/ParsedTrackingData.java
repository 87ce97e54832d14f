/*
 * Holds one package's parsed tracking results in two kinds of fields. Single-valued summary fields
 * cover service, weight, destination parts, dates and the status code. Parallel per-event lists
 * (time, date, event, city, state, zip, country, lat, lon) share an index, so index i in each list
 * describes the same event. A parser fills the object through the setters, and display code reads
 * it back through formatting getters: getLatestStatus, getSummaryData's two-column rows, and
 * getEventData's date-grouped list for this object or for the linked second data set.
 */
package com.galdalix.packagebuddy.parsers;

import android.graphics.Color;

import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.utilities.PackageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ParsedTrackingData
{
	// Aggregate class to hold all the tracking data present in one structure with array lists
	private ParsedTrackingData carrier2data = null;										// additional tracking information stored in separate data structure
	
	private String trackID = null;
	
	/**
	 * ARGB defaults: opaque black background, grey body and secondary text, white titles, kept
	 * until a setter parses a color string.
	 */
	private int backgroundColor = 0xFF000000, textColor = 0xFFCCCCCC, secTextColor = 0xFFCCCCCC, titleTextColor = 0xFFFFFFFF;
	
	/**
	 * numItems stays 0 until getSummaryData runs and stores its row count minus one; statusCode is
	 * compared against PackageData.DELIVERED_ID there.
	 */
	private int numItems = 0, statusCode = 0;
	
	private String 
		trackSumCity = null,
		trackSumState = null, 
		trackSumZip = null, 
		trackSumCountry = null,
		trackClass = null, 
		trackService = null, 
		trackWeight = null, 
		trackSignedBy = null,
		trackShipDate = null, 
		trackDeliveredAt = null, 
		trackDeliveryDate = null;
	
	// Individual tracking data items stored in vectors
	private Vector<String> 
		trackTime			= new Vector<String>(), 
		trackDate 			= new Vector<String>(),
		trackEvent 			= new Vector<String>(),
		trackCity 			= new Vector<String>(),
		trackState 			= new Vector<String>(),
		trackZip 				= new Vector<String>(),
		trackCountry 		= new Vector<String>(),
		trackLat 				= new Vector<String>(),
		trackLon 				= new Vector<String>();
	
	/**
	 * The event list alone defines the size; other lists may be shorter, and the index getters
	 * return "" past their ends.
	 */
	public int getSize()
	{
		return trackEvent.size();
	}
	
	public int numSummaryItems()
	{
		return numItems;
	}
	
	public int getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public int getTitleTextColor()
	{
		return titleTextColor;
	}
	
	public int getTextColor()
	{
		return textColor;
	}
	
	public int getSecTextColor()
	{
		return secTextColor;
	}
	
	public int getStatusCode()
	{
		return statusCode;
	}
	
	/**
	 * Passes 0 as the date format preference; either line is empty when iIndex is past its list.
	 */
	public String getInfo(int iIndex)
	{
		return getDate(iIndex, 0) + "\n" + getEvent(iIndex);
	}
	
	public String getService()
	{
		return trackService;
	}
	
	public String getPkgClass()
	{
		return trackClass;
	}
	
	public String getWeight()
	{
		return trackWeight;
	}
	
	public String getSignedBy()
	{
		return trackSignedBy;
	}
	
	public String getDeliveredAt()
	{
		return trackDeliveredAt;
	}
	
	public String getShipDate()
	{
		return trackShipDate;
	}
	
	public String getDeliveryDate()
	{
		return trackDeliveryDate;
	}
	
	/**
	 * iIndex is ignored because the summary location holds one value, not one per event.
	 */
	public String getSumCity(int iIndex)
	{
		return trackSumCity;
	}
	
	public String getSumState(int iIndex)
	{
		return trackSumState;
	}
	
	public String getSumZip(int iIndex)
	{
		return trackSumZip;
	}
	
	public String getSumCountry(int iIndex)
	{
		return trackSumCountry;
	}
	
	public String getTrackID()
	{
		return trackID;
	}
	
	/**
	 * Setters (inserter methods)
	 * 	Interface between user of this class 
	 * 	and the data structure
	 */
	public void setBackgroundColor(String colorString)
	{
		// Color.parseColor throws IllegalArgumentException for an unrecognised string, leaving the
		// previous color in place.
		backgroundColor = Color.parseColor(colorString);
	}
	
	public void setTitleTextColor(String colorString)
	{
		titleTextColor = Color.parseColor(colorString);
	}
	
	public void setTextColor(String colorString)
	{
		textColor = Color.parseColor(colorString);
	}
	
	public void setSecTextColor(String colorString)
	{
		secTextColor = Color.parseColor(colorString);
	}
	
	public void setStatusCode(String extractedString)
	{
		// Integer.parseInt throws NumberFormatException on non-numeric text, so statusCode keeps
		// its old value.
		statusCode = Integer.parseInt(extractedString);
	}
	
	public void setService(String extractedString)
	{
		trackService = extractedString;
	}
	
	public void setClass(String extractedString)
	{
		trackClass = extractedString;
	}
	
	public void setWeight(String extractedString)
	{
		trackWeight = extractedString;
	}
	
	public void setSignedBy(String extractedString)
	{
		trackSignedBy = extractedString;
	}
	
	public void setDeliveredAt(String extractedString)
	{
		trackDeliveredAt = extractedString;
	}
	
	public void setShipDate(String extractedString)
	{
		trackShipDate = extractedString;
	}
	
	public void setDeliveryDate(String extractedString)
	{
		trackDeliveryDate = extractedString;
	}
	
	/**
	 * Individual parcel data set methods below
	 * These methods are used to insert data into vector list in the
	 * proper 1:1 index - 1 data item to another data item (event, location, time, etc)
	 * 
	 */
	public void setLon(String extractedString)
	{
		// Each per-event setter appends rather than replaces, so the parser must call every one of
		// them once per event in the same order; skipping one for an event shifts all later values
		// of that list onto the wrong events.
		trackLon.addElement(extractedString);
	}
	
	public void setSumCity(String extractedString)
	{
		// Summary setters overwrite, so the last call wins.
		trackSumCity = extractedString;
	}
	
	public void setSumState(String extractedString)
	{
		trackSumState = extractedString;
	}
	
	public void setSumZip(String extractedString)
	{
		trackSumZip = extractedString;
	}
	
	public void setSumCountry(String extractedString)
	{
		trackSumCountry = extractedString;
	}
	
	public void setTrackID(String extractedString)
	{
		trackID = extractedString;
	}
	
	public void setLat(String extractedString)
	{
		trackLat.addElement(extractedString);
	}
	
	public void setCountry(String extractedString)
	{
		trackCountry.addElement(extractedString);
	}
	
	public void setZip(String extractedString)
	{
		trackZip.addElement(extractedString);
	}
	
	public void setState(String extractedString)
	{
		trackState.addElement(extractedString);
	}
	
	public void setCity(String extractedString)
	{
		trackCity.addElement(extractedString);
	}
	
	public void setEvent(String extractedString)
	{
		trackEvent.addElement(extractedString);
	}
	
	public void setDate(String extractedString)
	{
		trackDate.addElement(extractedString);
	}
	
	public void setTime(String extractedString)
	{
		trackTime.addElement(extractedString);
	}
	
	public void clean()
	{
		// Lists are emptied and then set to null, so after clean() any method that reads a list,
		// including getSize, must not be called.
		trackTime.clear();
		trackDate.clear();
		trackEvent.clear();
		trackCity.clear();
		trackState.clear();
		trackZip.clear();
		trackCountry.clear();
		trackLat.clear();
		trackLon.clear();
		
		trackTime = null;
		trackDate = null;
		trackEvent = null;
		trackCity = null;
		trackState = null;
		trackZip = null;
		trackCountry = null;
		trackLat = null;
		trackLon = null;
	}
	
	public void setExtraDataSet(ParsedTrackingData dataSet)
	{
		carrier2data = dataSet;
	}
	
	public ParsedTrackingData getExtraDataSet()
	{
		return carrier2data;
	}
	
	public String getLatestStatus(int timePref, int dateFormatPref)
	{
		// Element 0 is treated as the latest event; the result reads like "Delivered - Austin, TX
		// 78701 - date time", with missing parts left blank.
		if(trackEvent.size() > 0)
			return trackEvent.elementAt(0) + " - " +
				getLocation(0) + " - " + 
				getDate(0, dateFormatPref) + " " + 
				getTime(0, timePref);
		else
			return "No Status";
	}
	
	// Below are the methods that convert numerical data and convert
	// it into a formatted string for displaying on the screen
	public String getTime(int iIndex, int timePref)
	{
		// Only indices past the end are guarded; a negative index reaches elementAt, which throws
		// ArrayIndexOutOfBoundsException.
		if(iIndex >= trackTime.size())
			return "";
		
		return Utilities.convertTime(trackTime.elementAt(iIndex), timePref);
	}
	
	public String getDate(int iIndex, int dateFormatPref)
	{
		// An empty stored date short-circuits to "" without calling Utilities.convertDate.
		if(iIndex >= trackDate.size() || trackDate.elementAt(iIndex).equals(""))
			return "";
		
		return Utilities.convertDate(trackDate.elementAt(iIndex), dateFormatPref);
	}
	
	public String getEvent(int iIndex)
	{
		if(iIndex >= trackEvent.size())
			return "";
		
		return trackEvent.elementAt(iIndex);
	}
	
	public String getCity(int iIndex)
	{
		if(iIndex >= trackCity.size())
			return "";
		
		return trackCity.elementAt(iIndex);
	}
	
	public String getState(int iIndex)
	{
		if(iIndex >= trackState.size())
			return "";
		
		return trackState.elementAt(iIndex);
	}
	
	public String getZip(int iIndex)
	{
		if(iIndex >= trackZip.size())
			return "";
		
		return trackZip.elementAt(iIndex);
	}
	
	public String getCountry(int iIndex)
	{
		if(iIndex >= trackCountry.size())
			return "";
		
		return trackCountry.elementAt(iIndex);
	}
	
	public String getLat(int iIndex)
	{
		if(iIndex >= trackLat.size())
			return "";
		
		return trackLat.elementAt(iIndex);
	}
	
	public String getLon(int iIndex)
	{
		if(iIndex >= trackLon.size())
			return "";
		
		return trackLon.elementAt(iIndex);
	}
	
	public String getLocation(int iIndex)
	{
		String sLocation = "";
		
		// Separators are added only between non-empty parts: city "Austin", state "TX", zip
		// "78701", country "" gives "Austin, TX 78701"; with no city the same data gives "TX
		// 78701".
		sLocation = addString(sLocation, getCity(iIndex), "");
		sLocation = addString(sLocation, getState(iIndex), ", ");
		sLocation = addString(sLocation, getZip(iIndex), " ");
		sLocation = addString(sLocation, getCountry(iIndex), " ");
		
		return sLocation;
	}
	
	public List<HashMap <String, String>> getSummaryData(String carrierName, String carrier2Name, String trackingNum, int timePref, int dateFormatPref)
	{
		List<HashMap <String, String>> listData = new ArrayList<HashMap <String, String>>();
		
		// Returns null rather than an empty list when there are no events, and numItems is then
		// left unchanged.
		if(getSize() <= 0)
			return null;
		
		String 
			allLocs = "", 
			confirmed = "";
		
		// Merge the summary location parts into one destination string
		allLocs = addString(allLocs, trackSumCity, "");
		allLocs = addString(allLocs, trackSumState, ", ");
		allLocs = addString(allLocs, trackSumZip, " ");
		allLocs = addString(allLocs, trackSumCountry, " ");
				
		// appendToList is called with displayEmpty false, so null or empty values produce no row
		// and the row count varies per package.
		listData = appendToList(" Carrier", carrierName, listData, false);
		listData = appendToList(" Tracking #", trackingNum, listData, false);
		listData = appendToList(" Status", getEvent(0), listData, false);
		
		// Mark the delivery date as estimated unless the status code says delivered
		confirmed = Utilities.convertDttm(trackDeliveryDate, timePref, dateFormatPref);
		// The suffix is appended with no space, giving "date(Est.)", unless the status code is
		// DELIVERED_ID; an empty converted date gets no suffix and its row is dropped.
		String estimated = statusCode == PackageData.DELIVERED_ID ? "" : "(Est.)";
		if(!confirmed.equals(""))
			confirmed += estimated;
		
		listData = appendToList(" Destination", allLocs, listData, false);
		listData = appendToList(" Ship Date", Utilities.convertDate(trackShipDate, dateFormatPref), listData, false);
		listData = appendToList(" Delivery Date", confirmed, listData, false);
		listData = appendToList(" Signed For By", trackSignedBy, listData, false);
		listData = appendToList(" Pkg. Location", trackDeliveredAt, listData, false);
		listData = appendToList(" Class", trackClass, listData, false);
		
		listData = appendToList(" Service(s)", trackService, listData, false);
		listData = appendToList(" Weight", trackWeight, listData, false);
		
		// Five rows, for example, store 4.
		numItems = listData.size() - 1;
		
		return listData;
	}
	
	/**
	 * list 0 lists this object's events and list 1 lists the extra data set's events; any other
	 * value returns an empty list, while an empty or missing source returns null.
	 */
	public List<HashMap <String, String>> getEventData(int list, String trackingNum, int timePref, int dateFormatPref)
	{
		List<HashMap <String, String>> listData = new ArrayList<HashMap <String, String>>();
		
		if(list == 0)
		{
			if(getSize() <= 0)
				return null;
			
			String sPrevDate = "";
			HashMap<String, String> unitData;
			
			for(int iIndex = 0; iIndex < trackEvent.size(); iIndex++)
			{
				// Add the date first if it has changed
				if(!getDate(iIndex, dateFormatPref).equals(sPrevDate))
				{
					sPrevDate = getDate(iIndex, dateFormatPref);
					
					unitData = new HashMap<String, String>();
					unitData.put("date", getDate(iIndex, dateFormatPref));
					unitData.put("time", "");
					unitData.put("event", "");
					unitData.put("location", "");
					
					listData.add(unitData);
				}
				
				// Add the actual event entry to the list
				unitData = new HashMap<String, String>();
				unitData.put("date", "");
				unitData.put("time", getTime(iIndex, timePref));
				unitData.put("event", getEvent(iIndex));
				unitData.put("location", getLocation(iIndex));
				
				listData.add(unitData);
			}
		}
		else if(list == 1)
		{
			// The same grouping as list 0, but every value is read from carrier2data through its
			// own getters.
			if(carrier2data == null || carrier2data.getSize() <= 0)
				return null;
			
			String sPrevDate = "";
			HashMap<String, String> unitData;
			
			for(int iIndex = 0; iIndex < carrier2data.getSize(); iIndex++)
			{
				// Add the date first if it has changed
				if(!carrier2data.getDate(iIndex, dateFormatPref).equals(sPrevDate))
				{
					sPrevDate = carrier2data.getDate(iIndex, dateFormatPref);
					
					unitData = new HashMap<String, String>();
					unitData.put("date", carrier2data.getDate(iIndex, dateFormatPref));
					unitData.put("time", "");
					unitData.put("event", "");
					unitData.put("location", "");
					
					listData.add(unitData);
				}
				
				// Add the actual event entry to the list
				unitData = new HashMap<String, String>();
				unitData.put("date", "");
				unitData.put("time", carrier2data.getTime(iIndex, timePref));
				unitData.put("event", carrier2data.getEvent(iIndex));
				unitData.put("location", carrier2data.getLocation(iIndex));
				
				listData.add(unitData);
			}
		}
		
		return listData;
	}
	
	/**
	 * A null newStr counts as empty and leaves startStr unchanged; prefix is added only when both
	 * strings are non-empty, so the first part never gets a leading separator.
	 */
	private String addString(String startStr, String newStr, String prefix)
	{
		newStr = newStr != null ? newStr : "";
		
		if(!newStr.equals(""))
			return startStr += (startStr.length() > 0 ? prefix : "") + newStr;
		
		return startStr;
	}
	
	private List<HashMap <String, String>> appendToList(String col1, String col2, List<HashMap <String, String>> curList, boolean displayEmpty)
	{
		// With displayEmpty true a row is always added and its value forced to "", whatever col2
		// holds. The list passed in is changed and also returned.
		if((col2 != null && !col2.equals("")) || displayEmpty)
		{
			col2 = displayEmpty ? "" : col2;
			
			HashMap<String, String> tmpData = new HashMap<String, String>();
			tmpData.put("col_1", col1);
			tmpData.put("col_2", col2);
			
			curList.add(tmpData);
		}
		
		return curList;
	}
}
