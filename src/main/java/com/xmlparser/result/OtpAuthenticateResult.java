/*
 * Filled by SAX callbacks: start tags clear the text buffer, characters append to it, and end tags
 * named Status, IpAddress or ClientId keep its trimmed value. Other tags are ignored, and a
 * repeated tag overwrites the earlier value.
 */
package com.xmlparser.result;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the MOBILE_AUTHENTICATE_OTP reply: &lt;Otp&gt;&lt;Status/&gt;&lt;IpAddress/&gt;&lt;ClientId/&gt;&lt;/Otp&gt;.
 */
public class OtpAuthenticateResult extends DefaultHandler {

	public String status;
	public String ipAddress;
	public String clientId;

	private final StringBuilder text = new StringBuilder();

	/** This result once a status was read, else null. */
	public OtpAuthenticateResult getResult() {
		// Null whenever Status never appeared, even if the other two fields did.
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
		String name = localName.length() > 0 ? localName : qName;
		// Trimming drops the whitespace of indented replies.
		String value = text.toString().trim();
		if (name.equals("Status")) {
			status = value;
		} else if (name.equals("IpAddress")) {
			ipAddress = value;
		} else if (name.equals("ClientId")) {
			clientId = value;
		}
	}
}
