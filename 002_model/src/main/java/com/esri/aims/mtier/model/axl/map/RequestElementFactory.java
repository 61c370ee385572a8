package com.esri.aims.mtier.model.axl.map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates the frame of a request: ARCXML, REQUEST and the request elements themselves. As in the
 * other factories, every element belongs to one shared document and callers import it before
 * appending. A null argument leaves its attribute out.
 */
public class RequestElementFactory {
    private static Document document = null;

    static {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch(ParserConfigurationException e) {
            System.out.println(e.getMessage());
        }
    }

    public RequestElementFactory() {
    }

    //<ARCXML> Element Factory
    public Element createArcXMLElement(String version) {
        Element elm = document.createElement("ARCXML");

        if(version != null)
            elm.setAttribute("version", version);

        return elm;
    }

    //<REQUEST> Element Factory
    public Element createRequestElement() {
        return document.createElement("REQUEST");
    }

    //<GET_EXTRACT> Element Factory
    public Element createGetExtractElement() {
        return document.createElement("GET_EXTRACT");
    }

    //<GET_PROJECT> Element Factory
    public Element createProjectElement(String accuracy, String compact, String densifyTolerance, String envelope) {
        Element elm = document.createElement("GET_PROJECT");

        if(accuracy != null)
            elm.setAttribute("accuracy", accuracy);
        if(compact != null)
            elm.setAttribute("compact", compact);
        if(densifyTolerance != null)
            elm.setAttribute("densifytolerance", densifyTolerance);
        if(envelope != null)
            elm.setAttribute("envelope", envelope);

        return elm;
    }
}
