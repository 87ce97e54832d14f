/*
 * SAX handler that gathers each element's text and, at the element's end tag, stores the trimmed
 * value in ParsedMessageData. Id, UpdateVer and Change go straight in. MsgId, MsgTarget and Msg
 * wait in fields until </Message> adds all three at once.
 */
package com.galdalix.packagebuddy.handlers;

import com.galdalix.packagebuddy.parsers.ParsedMessageData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills ParsedMessageData from the message document:
 * <Messages><Id>user id</Id><UpdateVer>version code</UpdateVer><Change>text</Change>...
 * <Message><MsgId>n</MsgId><MsgTarget>user id or -1</MsgTarget><Msg>text</Msg></Message>...
 * </Messages>. Unknown tags are ignored.
 */
public class HandlerMessage extends DefaultHandler
{
	private ParsedMessageData m_data = new ParsedMessageData();
	private StringBuilder m_text = new StringBuilder();
	private int m_msgId = 0, m_msgTarget = -1;
	private String m_msg = "";

	public ParsedMessageData getParsedData()
	{
		return m_data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		// Cleared at every start tag, so each end tag sees only the text since the last tag.
		m_text.setLength(0);
		if (HandlerTracking.tag(localName, qName).equals("Message"))
		{
			// Reset per message, so a message missing a tag gets 0, -1 (every user) or an empty
			// text instead of the previous message's value.
			m_msgId = 0;
			m_msgTarget = -1;
			m_msg = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		m_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String tag = HandlerTracking.tag(localName, qName);
		String value = m_text.toString().trim();
		m_text.setLength(0);
		try
		{
			if (tag.equals("Id"))
				m_data.setId(value);
			else if (tag.equals("UpdateVer"))
				m_data.setUpdateVer(value);
			else if (tag.equals("Change"))
				m_data.addChange(value);
			else if (tag.equals("MsgId"))
				m_msgId = Integer.parseInt(value);
			else if (tag.equals("MsgTarget"))
				m_msgTarget = Integer.parseInt(value);
			else if (tag.equals("Msg"))
				m_msg = value;
			else if (tag.equals("Message"))
				m_data.addMsg(m_msgId, m_msgTarget, m_msg);
		}
		catch (NumberFormatException e)
		{
			// A bad number keeps its default
		}
	}
}
