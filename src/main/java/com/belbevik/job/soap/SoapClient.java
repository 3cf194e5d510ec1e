package com.belbevik.job.soap;

import a.c.a.h;
import a.c.a.i;
import a.c.a.j;
import a.c.b.a_2;

import android.util.Log;

public class SoapClient {

    private static SoapClient instance = null;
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
        String response = "";

        j soapEnvelope = new j(120);
        soapEnvelope.p = true;
        soapEnvelope.a(soapRequest.buildSoapObject());

        a_2 androidHttpTransport = new a_2(soapRequest.getUrl(), timeoutMs);
        androidHttpTransport.d = true;

        try {
            androidHttpTransport.a(soapRequest.getSoapAction(), soapEnvelope);

            Object rawResult = soapEnvelope.a();

            if (rawResult instanceof h) {
                response = ((h) rawResult).toString();
            } else if (rawResult instanceof i) {
                response = ((i) rawResult).toString();
            } else if (rawResult != null) {
                response = rawResult.toString();
            } else if (rawResult == null) {
                response = "nodata";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("WEB", "Resposne is" + response);
        return response;
    }
}
