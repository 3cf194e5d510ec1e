/*
 * The SAX parser drives this handler. Each end tag stores the trimmed text gathered since the last
 * start tag in the field of the same name, whatever the tag's parent is.
 */
package com.response.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the MOBILE_AUTHENTICATE_V2 reply: &lt;Auth&gt;&lt;Status/&gt;&lt;Message/&gt;&lt;Otp/&gt;&lt;/Auth&gt;.
 */
public class AuthResponseParser extends DefaultHandler {

	public String status;
	public String message;
	public String otp;

	private final StringBuilder text = new StringBuilder();

	/** This parser once a status was read, else null. */
	public AuthResponseParser getResult() {
		// A reply that has a Message or Otp but no Status still gives null.
		return status != null ? this : null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Falls back to qName when the parser supplies no local name.
		String name = localName.length() > 0 ? localName : qName;
		String value = text.toString().trim();
		if (name.equals("Status")) {
			status = value;
		} else if (name.equals("Message")) {
			message = value;
		} else if (name.equals("Otp")) {
			otp = value;
		}
	}
}
