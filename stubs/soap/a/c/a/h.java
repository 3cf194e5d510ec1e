// Stand-in for the SOAP client library (ksoap2-style) under the names the app imports: the SOAP object
// (a request: method name, its namespace and named properties in the order they are added).
package a.c.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class h {

    public final String namespace;
    public final String name;
    public final Map<String, Object> properties = new LinkedHashMap<>();

    public h(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property. */
    public void b(String name, Object value) {
        properties.put(name, value);
    }
}
