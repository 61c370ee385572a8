package com.esri.aims.mtier.model.axl;

import com.esri.util.XmlUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Wraps AXL elements in request documents and turns documents into text.
 */
public class Util {
    /**
     * Encoding of requests, responses and configuration text.
     */
    public static final String ENCODING = "UTF-8";
    /**
     * SAX parser class handed to XMLReaderFactory.
     */
    public static final String DEFAULT_SAX_PARSER = "org.apache.xerces.parsers.SAXParser";

    /**
     * Serialises a document with an XML declaration (com.esri.util.XmlUtil.docToString). A null
     * document gives the empty string.
     */
    public static String documentToString(Document document) {
        return (document == null) ? "" : XmlUtil.docToString(document);
    }

    /**
     * Builds ARCXML version="1.1" holding a REQUEST that holds a copy of the element; a null
     * element leaves REQUEST empty.
     */
    public static Document createRequestDocument(Element element) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .newDocument();
            Element arcxml = document.createElement("ARCXML");
            arcxml.setAttribute("version", "1.1");
            Element request = document.createElement("REQUEST");
            if (element != null) {
                request.appendChild(document.importNode(element, true));
            }
            arcxml.appendChild(request);
            document.appendChild(arcxml);
            return document;
        }
        catch (javax.xml.parsers.ParserConfigurationException pce) {
            pce.printStackTrace();
            return null;
        }
    }

    private Util() {
    }
}
