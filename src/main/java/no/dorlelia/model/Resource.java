/*
 * Pairs a URL with either a SAX DefaultHandler or a result class, depending on which constructor
 * is used; the other stays null. objects starts null. No member uses the type parameter T.
 */
package no.dorlelia.model;

import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

public class Resource<T> {
    public Class resultType;
    public DefaultHandler handler;
    public URL url;
    public ArrayList<Object> objects;

    public Resource(DefaultHandler handler, URL url) {
        super();
        this.handler = handler;
        this.url = url;
    }

    public Resource(Class resultType, URL url) {
        this.url = url;
        this.resultType = resultType;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "handler=" + handler +
                ", url=" + url +
                '}';
    }
}
