/*
 * Holds one SOAP call's parameters, method name and endpoint URL, and turns them into the
 * SOAPAction value and the ksoap2 SoapObject body. The action and the body share one namespace
 * prefix, so the method name is the same on both.
 */
package com.belbevik.job.soap;

import org.ksoap2.serialization.SoapObject;

import java.util.HashMap;

public class SoapRequest {

    /**
     * The map is raw, but buildSoapObject casts every key and value to String, so any other type
     * stored here throws ClassCastException when the body is built.
     */
    private HashMap parameters = null;
    private String methodName = null;
    private String url = null;

    public SoapRequest(HashMap parameters, String methodName, String url) {
        this.parameters = parameters;
        this.methodName = methodName;
        this.url = url;
    }

    public String getSoapAction(){
        return "http://tempuri.org/" + methodName;
    }

    public SoapObject buildSoapObject(){
        SoapObject soap = new SoapObject("http://tempuri.org/", methodName);

        // Properties are added in the map's key-set order, which for a HashMap is not the order in
        // which the entries were put.
        Object[] keys = parameters.keySet().toArray();
        for (int i = 0, pCount = keys.length; i < pCount; i++) {
            String paramName = (String) keys[i];
            String paramValue = (String) parameters.get(paramName);
            soap.addProperty(paramName, paramValue);
        }

        return soap;
    }

    public String getUrl() {
        return url;
    }
}
