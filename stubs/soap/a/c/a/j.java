// Stand-in for the SOAP client library (ksoap2-style) under the names the app imports: the envelope
// (the request body sent, the response body read). Only SOAP 1.2 (version 120) is written.
package a.c.a;

public class j {

    /** .NET style: the method element carries its namespace as the default one. */
    public boolean p;
    public Object request;
    public Object response;

    public j(int version) {
    }

    /** Sets the request body object. */
    public void a(Object request) {
        this.request = request;
    }

    /** The response body: an {@link i} holding the result text, or null when the reply had none. */
    public Object a() {
        return response;
    }
}
