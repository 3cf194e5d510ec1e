// Stand-in for the SOAP client library (ksoap2): the HTTP transport.
// It writes the envelope as SOAP 1.2, posts it with java.net and reads the <MResult> of <MResponse>.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    private final String url;
    private final int timeoutMs;
    /** Debug flag (set by the app; this stand-in keeps no dumps). */
    public boolean debug;

    public HttpTransportSE(String url, int timeoutMs) {
        this.url = url;
        this.timeoutMs = timeoutMs;
    }

    /** Posts the envelope's request and sets its response; IOException when the exchange fails. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        SoapObject request = (SoapObject) envelope.request;
        String body = write(request, envelope.dotNet);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            byte[] reply;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                reply = buffer.toByteArray();
            }
            envelope.response = read(reply, request.name);
        } finally {
            connection.disconnect();
        }
    }

    private static String write(SoapObject request, boolean dotNet) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(SOAP12).append("\"><v:Header/><v:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            Object value = property.getValue();
            // Values go as bare element text here, while ksoap2 also writes i:type attributes
            // unless implicitTypes is set.
            sb.append('<').append(property.getKey()).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(property.getKey()).append('>');
        }
        sb.append("</").append(tag).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    private static SoapPrimitive read(byte[] reply, String method) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
        NodeList responses = document.getElementsByTagNameNS("*", method + "Response");
        if (responses.getLength() == 0) {
            return null;
        }
        for (Node child = responses.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (method + "Result").equals(child.getLocalName())) {
                return new SoapPrimitive(child.getTextContent());
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
