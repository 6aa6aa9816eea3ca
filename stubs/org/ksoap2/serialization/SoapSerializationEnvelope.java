// Stand-in for the ksoap2 SOAP client library: the envelope that HttpTransportSE sends and fills.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The text of the first element inside the response's method element.
     */
    public Object getResponse() {
        return bodyIn;
    }
}
