// Stand-in for the SOAP client library (ksoap2-style) under the names the app imports: a SOAP primitive
// (a reply's text value).
package a.c.a;

public class i {

    private final String text;

    public i(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
