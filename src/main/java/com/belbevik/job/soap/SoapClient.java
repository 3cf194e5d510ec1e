/*
 * Sends a SoapRequest over HTTP with ksoap2 and turns the reply into a string. getInstance creates
 * one shared client on first use and returns it afterwards. execute builds a SOAP 1.2 envelope in
 * .NET mode from the request's SoapObject and posts it to the request's URL with the request's
 * SOAPAction and a 30-second timeout.
 */
package com.belbevik.job.soap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import android.util.Log;

public class SoapClient {

    private static SoapClient instance = null;
    /**
     * Passed to HttpTransportSE as its timeout in milliseconds.
     */
    public final int timeoutMs = 30000;

    public SoapClient() {
    }

    public static SoapClient getInstance() {
        if (instance == null) {
            instance = new SoapClient();
        }
        return instance;
    }

    public String execute(SoapRequest soapRequest) {
        // Stays "" if call or getResponse throws, so a network error, a timeout and a SOAP fault
        // all come back as an empty string.
        String response = "";

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(soapRequest.buildSoapObject());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(soapRequest.getUrl(), timeoutMs);
        androidHttpTransport.debug = true;

        try {
            androidHttpTransport.call(soapRequest.getSoapAction(), soapEnvelope);

            Object rawResult = soapEnvelope.getResponse();

            if (rawResult != null) {
                response = rawResult.toString();
            } else if (rawResult == null) {
                // "nodata" tells the caller the server answered without a result, as distinct from
                // "" on failure.
                response = "nodata";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("WEB", "Resposne is" + response);
        return response;
    }
}
