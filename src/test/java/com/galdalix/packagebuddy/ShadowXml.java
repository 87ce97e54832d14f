package com.galdalix.packagebuddy;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * The host's part: Robolectric has no native Expat behind android.util.Xml.parse, so the JDK's SAX parser reads the
 * string in its place, as the device's parser would.
 */
@Implements(Xml.class)
public class ShadowXml
{
	@Implementation
	public static void parse(String xml, ContentHandler contentHandler) throws SAXException
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		}
		catch (SAXException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}
}
