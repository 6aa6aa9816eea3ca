// Stand-in for the ksoap2 SOAP client library: posts a SOAP 1.1 envelope over HTTP and reads the
// answer. A SOAP fault or a failed connection ends in an IOException (SocketTimeoutException on a
// timeout); an answer that is not XML in an XmlPullParserException.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpTransportSE {

    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * debug is never read in this stub, so no requestDump or responseDump is kept, unlike ksoap2,
     * which records both when debug is true.
     */
    public boolean debug;
    final String url;
    final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + SOAP_ENV
                + "\"><v:Body><n0:" + request.name + " xmlns:n0=\"" + request.namespace + "\">");
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            xml.append('<').append(property.getKey()).append('>').append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        xml.append("</n0:").append(request.name).append("></v:Body></v:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        OutputStream out = connection.getOutputStream();
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try {
            envelope.bodyIn = parse(in);
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    /**
     * Returns the text of the first child of the Body's first element, or throws the fault.
     */
    static String parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "UTF-8");
        int depth = -1;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (depth < 0 && SOAP_ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
                depth = parser.getDepth();
            } else if (depth > 0 && "Fault".equals(parser.getName())) {
                String fault = "SOAP fault";
                for (event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
                        fault = parser.nextText();
                        break;
                    }
                }
                throw new IOException(fault);
            } else if (depth > 0 && parser.getDepth() == depth + 2) {
                return parser.nextText();
            }
        }
        throw new XmlPullParserException("No response in the SOAP body");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
