// Stand-in for the SOAP client library (ksoap2): a SOAP primitive
// (a reply's text value).
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String text;

    public SoapPrimitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
