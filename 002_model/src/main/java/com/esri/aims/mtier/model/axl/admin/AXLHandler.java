/*
 * A SAX callback that fills two results while a configuration file is parsed: a set of extension
 * types and one rebuilt environment element. The inEnvironment flag links the two callbacks. It is
 * raised at the start of ENVIRONMENT and dropped at its end, so a LOCALE, UIFONT or SCREEN found
 * outside that element is ignored. Elements are matched by local name, which a parser that is not
 * namespace aware may report as empty; then nothing matches.
 */
package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashSet;

/**
 * Reads a service configuration file: the type of every EXTENSION element, and the ENVIRONMENT
 * element with its LOCALE, UIFONT and SCREEN children, rebuilt through AdminElementFactory.
 */
public class AXLHandler extends DefaultHandler {
    /**
     * Being a set, a type repeated by several EXTENSION elements is kept once. An EXTENSION
     * without a type attribute adds null.
     */
    private HashSet extensions = new HashSet();
    private Element environmentElement = null;
    private boolean inEnvironment = false;

    public AXLHandler() {
    }

    public HashSet getExtensions() {
        return extensions;
    }

    /**
     * @return The ENVIRONMENT element of the configuration, or null when it has none.
     */
    public Element getEnvironmentElement() {
        return environmentElement;
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        try {
            if (localName.equals("EXTENSION")) {
                extensions.add(attributes.getValue("", "type"));
            }
            else if (localName.equals("ENVIRONMENT")) {
                // A second ENVIRONMENT replaces the first element, and the children gathered under
                // the first are lost.
                environmentElement = AdminElementFactory.createEnvironmentElement();
                inEnvironment = true;
            }
            else if (inEnvironment && localName.equals("LOCALE")) {
                environmentElement.appendChild(AdminElementFactory.createLocaleElement(
                    attributes.getValue("", "language"), attributes.getValue("", "country"),
                    attributes.getValue("", "variant")));
            }
            else if (inEnvironment && localName.equals("UIFONT")) {
                environmentElement.appendChild(AdminElementFactory.createUIFontElement(
                    attributes.getValue("", "name"), attributes.getValue("", "color"),
                    attributes.getValue("", "size"), attributes.getValue("", "style")));
            }
            else if (inEnvironment && localName.equals("SCREEN")) {
                environmentElement.appendChild(AdminElementFactory.createScreenElement(
                    attributes.getValue("", "dpi")));
            }
        }
        catch (AXLAttributeException ex) {
            // Wrapping the factory's error keeps it as the cause and makes the parse stop here.
            throw new SAXException(ex.getMessage(), ex);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        if (localName.equals("ENVIRONMENT")) {
            inEnvironment = false;
        }
    }
}
