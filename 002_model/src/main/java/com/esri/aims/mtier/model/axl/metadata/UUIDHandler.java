package com.esri.aims.mtier.model.axl.metadata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.Vector;

/**
 * Collects the value of each UUID element of an answer to a GET_UUID request, in document order.
 * Elements are matched by qualified name, so any SAX parser will do.
 */
public class UUIDHandler extends DefaultHandler {
    private Vector uuids = new Vector();

    public UUIDHandler() {
    }

    public Vector getUUID() {
        return uuids;
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if ("UUID".equals(qName) && attributes.getValue("value") != null) {
            uuids.add(attributes.getValue("value"));
        }
    }
}
