// Stand-in for the SOAP client library (ksoap2): the envelope
// (the request body sent, the response body read). Only SOAP 1.2 is written.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method element carries its namespace as the default one. */
    public boolean dotNet;
    public Object request;
    public Object response;

    /**
     * Ignores the version and always writes SOAP 1.2, unlike ksoap2.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
        this.request = request;
    }

    /** The response body: a {@link SoapPrimitive} holding the result text, or null when the reply had none. */
    public Object getResponse() {
        return response;
    }
}
