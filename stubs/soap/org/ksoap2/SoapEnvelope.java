// Stand-in for the SOAP client library (ksoap2): the envelope's SOAP version numbers.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER12 = 120;
}
