package com.esri.aims.mtier.model.axl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that read AXL responses. Subclasses call through to these methods
 * before acting on an element.
 */
public class ResponseHandler extends DefaultHandler {

    public ResponseHandler() {
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
    }

    public void endElement(String uri, String localName, String qName) {
    }
}
