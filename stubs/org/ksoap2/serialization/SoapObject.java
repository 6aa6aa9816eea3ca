// Stand-in for the ksoap2 SOAP client library: a request's method element and its properties.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;

public class SoapObject {

    public final String namespace;
    public final String name;
    public final LinkedHashMap<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }
}
