// Stand-in for the ksoap2 SOAP client library, which no package registry serves: only what
// WebserviceCall calls. The request object goes out in bodyOut; the returned text comes back in bodyIn.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
