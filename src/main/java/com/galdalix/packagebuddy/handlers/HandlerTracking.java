package com.galdalix.packagebuddy.handlers;

import com.galdalix.packagebuddy.parsers.ParsedTrackingData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills ParsedTrackingData from the tracking server's XML. Each summary tag is named as the
 * setter without "set" (StatusCode, Service, SumCity, ...); each <Activity> holds one event
 * (Date, Time, Event, City, State, Zip, Country, Lat, Lon). Unknown tags, and values a setter
 * cannot take, are ignored.
 */
public class HandlerTracking extends DefaultHandler
{

	private static final String[] EVENT_TAGS = { "Date", "Time", "Event", "City", "State", "Zip",
			"Country", "Lat", "Lon" };

	private ParsedTrackingData m_data = new ParsedTrackingData();
	private StringBuilder m_text = new StringBuilder();
	/**
	 * Values of the open <Activity>, in EVENT_TAGS order; null outside an activity.
	 */
	private String[] m_event = null;

	public ParsedTrackingData getParsedData()
	{
		return m_data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		m_text.setLength(0);
		if (tag(localName, qName).equals("Activity"))
			m_event = new String[] { "", "", "", "", "", "", "", "", "" };
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		m_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String tag = tag(localName, qName);
		String value = m_text.toString().trim();
		m_text.setLength(0);
		if (m_event != null)
		{
			if (tag.equals("Activity"))
			{
				// Every event adds to every list, so the lists keep one index per event
				m_data.setDate(m_event[0]);
				m_data.setTime(m_event[1]);
				m_data.setEvent(m_event[2]);
				m_data.setCity(m_event[3]);
				m_data.setState(m_event[4]);
				m_data.setZip(m_event[5]);
				m_data.setCountry(m_event[6]);
				m_data.setLat(m_event[7]);
				m_data.setLon(m_event[8]);
				m_event = null;
			}
			else
			{
				for (int i = 0; i < EVENT_TAGS.length; i++)
					if (EVENT_TAGS[i].equals(tag))
						m_event[i] = value;
			}
			return;
		}
		try
		{
			switch (tag)
			{
			case "TrackID": m_data.setTrackID(value); break;
			case "StatusCode": m_data.setStatusCode(value); break;
			case "BackgroundColor": m_data.setBackgroundColor(value); break;
			case "TitleTextColor": m_data.setTitleTextColor(value); break;
			case "TextColor": m_data.setTextColor(value); break;
			case "SecTextColor": m_data.setSecTextColor(value); break;
			case "Service": m_data.setService(value); break;
			case "Class": m_data.setClass(value); break;
			case "Weight": m_data.setWeight(value); break;
			case "SignedBy": m_data.setSignedBy(value); break;
			case "DeliveredAt": m_data.setDeliveredAt(value); break;
			case "ShipDate": m_data.setShipDate(value); break;
			case "DeliveryDate": m_data.setDeliveryDate(value); break;
			case "SumCity": m_data.setSumCity(value); break;
			case "SumState": m_data.setSumState(value); break;
			case "SumZip": m_data.setSumZip(value); break;
			case "SumCountry": m_data.setSumCountry(value); break;
			}
		}
		catch (RuntimeException e)
		{
			// A bad number or colour keeps the default
		}
	}

	/**
	 * The element name, whether or not the parser reports namespaces.
	 */
	static String tag(String localName, String qName)
	{
		return (localName != null && localName.length() > 0) ? localName : qName;
	}
}
