package com.esri.aims.mtier.model.axl.map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates the elements shared by several requests: PROPERTIES, ENVELOPE, the coordinate systems,
 * OUTPUT, POINT and POLYGON. Every element belongs to one shared document and callers import it
 * before appending. A null argument leaves its attribute out, so an element made only of nulls
 * has no attributes.
 */
public class CommonElementFactory {
    private static Document document = null;

    static {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch(ParserConfigurationException e) {
            System.out.println(e.getMessage());
        }
    }

    public CommonElementFactory() {
    }

    //<PROPERTIES> Element Factory
    public Element createPropertiesElement() {
        return document.createElement("PROPERTIES");
    }

    //<ENVELOPE> Element Factory
    public Element createEnvelopeElement(String minX, String minY, String maxX, String maxY, String name, String reaspect) {
        Element elm = document.createElement("ENVELOPE");

        if(minX != null)
            elm.setAttribute("minx", minX);
        if(minY != null)
            elm.setAttribute("miny", minY);
        if(maxX != null)
            elm.setAttribute("maxx", maxX);
        if(maxY != null)
            elm.setAttribute("maxy", maxY);
        if(name != null)
            elm.setAttribute("name", name);
        if(reaspect != null)
            elm.setAttribute("reaspect", reaspect);

        return elm;
    }

    //<FEATURECOORDSYS> Element Factory
    public Element createFeatureCoordSYSElement(String id, String string, String datumTransformId, String datumTransformString) {
        return createCoordSysElement("FEATURECOORDSYS", id, string, datumTransformId, datumTransformString);
    }

    //<FILTERCOORDSYS> Element Factory
    public Element createFilterCoordSYSElement(String id, String string, String datumTransformId, String datumTransformString) {
        return createCoordSysElement("FILTERCOORDSYS", id, string, datumTransformId, datumTransformString);
    }

    private Element createCoordSysElement(String tag, String id, String string, String datumTransformId, String datumTransformString) {
        Element elm = document.createElement(tag);

        if(id != null)
            elm.setAttribute("id", id);
        if(string != null)
            elm.setAttribute("string", string);
        if(datumTransformId != null)
            elm.setAttribute("datumtransformid", datumTransformId);
        if(datumTransformString != null)
            elm.setAttribute("datumtransformstring", datumTransformString);

        return elm;
    }

    //<OUTPUT> Element Factory
    public Element createOutputElement(String baseUrl, String name, String path, String url, String type,
    		String legendBaseUrl, String legendName, String legendPath, String legendUrl) {
        Element elm = document.createElement("OUTPUT");

        if(baseUrl != null)
            elm.setAttribute("baseurl", baseUrl);
        if(name != null)
            elm.setAttribute("name", name);
        if(path != null)
            elm.setAttribute("path", path);
        if(url != null)
            elm.setAttribute("url", url);
        if(type != null)
            elm.setAttribute("type", type);
        if(legendBaseUrl != null)
            elm.setAttribute("legendbaseurl", legendBaseUrl);
        if(legendName != null)
            elm.setAttribute("legendname", legendName);
        if(legendPath != null)
            elm.setAttribute("legendpath", legendPath);
        if(legendUrl != null)
            elm.setAttribute("legendurl", legendUrl);

        return elm;
    }

    //<POINT> Element Factory; the first argument is not read (callers pass null)
    public Element createPointElement(String unused, String x, String y) {
        Element elm = document.createElement("POINT");

        if(x != null)
            elm.setAttribute("x", x);
        if(y != null)
            elm.setAttribute("y", y);

        return elm;
    }

    //<POLYGON> Element Factory; the argument is not read (callers pass null)
    public Element createPolygonElement(String unused) {
        return document.createElement("POLYGON");
    }
}
