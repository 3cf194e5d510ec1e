/*
 * Robolectric swaps this class in for android.util.Xml, so Xml.parse(String, ContentHandler) feeds
 * the string to the JDK's namespace-aware SAX parser, and the given handler receives the events.
 */
package com.belbevik.job;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Does the device's part of Xml.parse (its native Expat parser, which Robolectric lacks) with the JDK's SAX parser. */
@Implements(android.util.Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			// Parser-setup and read failures are wrapped so that callers only see SAXException, as
			// the signature declares; a SAXException itself passes through unwrapped above.
			throw new SAXException(e);
		}
	}
}
