// Stand-in for the SOAP client library (ksoap2): the SOAP object
// (a request: method name, its namespace and named properties in the order they are added).
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

    public final String namespace;
    public final String name;
    public final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(String name, Object value) {
        // A reused name overwrites the earlier value, while ksoap2 would append another property.
        properties.put(name, value);
    }
}
