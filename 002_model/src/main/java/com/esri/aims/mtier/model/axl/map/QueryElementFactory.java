/*
 * Creates detached ArcXML query elements for the document builders: BUFFER, QUERY, SPATIALQUERY,
 * SPATIALFILTER and TARGETLAYER, plus the geometry tags MULTIPOINT, POLYLINE, PATH, RING and HOLE.
 * Every element is owned by one static document that all instances share, and none is ever
 * attached to it, so callers import each element into their own document before appending.
 * Optional attributes are written only when their argument is non-null, or, for accuracy and
 * feature limit, when it differs from the default text.
 */
package com.esri.aims.mtier.model.axl.map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QueryElementFactory {
    /**
     * Created once when the class loads. If parser configuration fails, it stays null and every
     * create method then throws a NullPointerException.
     */
    private static Document document;

    static {
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            document = docBuilder.newDocument();
        } catch (ParserConfigurationException ex) {
            System.out.println("Error in QueryElementFactory : " + ex.getMessage());
        }
    }

    public QueryElementFactory() {
    }

    /**
     * distance must parse as a double, or a NumberFormatException is thrown. A negative value such
     * as "-5" omits the distance attribute, while "0" keeps it.
     */
    public Element createBufferElement(String distance, String buffUnit, String project) {
        Element bufferElement = document.createElement("BUFFER");
        if(Double.parseDouble(distance)>=0)bufferElement.setAttribute("distance", distance);
        if(buffUnit!=null)bufferElement.setAttribute("bufferunits", buffUnit);
        if(project!=null)bufferElement.setAttribute("project", project);
        return (bufferElement);
    }

    public Element createMultiPointElement() {
        return document.createElement("MULTIPOINT");
    }

    public Element createPathElement() {
        return document.createElement("PATH");
    }

    public Element createPolyLineElement() {
        return document.createElement("POLYLINE");
    }

    public Element createTargetLayerElement(String id) {
        Element targetLayerElement = document.createElement("TARGETLAYER");

        if (id != null) {
            targetLayerElement.setAttribute("id", id);
        }
        return (targetLayerElement);
    }

    /**
     * Defaults are detected by exact text: accuracy "0.0" is omitted but "0" or "0.00" is written,
     * and featureLimit "0" is omitted. Ignoring case only matters for text that is not digits.
     */
    public Element createQueryElement(String where, String accuracy, String featureLimit, String joinExpression, String joinTables, String subFields) {
        Element queryElement = document.createElement("QUERY");

        if (where != null) {
            queryElement.setAttribute("where", where);
        }

        if (accuracy != null && !accuracy.equalsIgnoreCase("0.0")) {
            queryElement.setAttribute("accuracy", accuracy);
        }

        if ((featureLimit != null) && !(featureLimit.equalsIgnoreCase("0"))) {
            queryElement.setAttribute("featurelimit", featureLimit);
        }

        if (joinExpression != null) {
            queryElement.setAttribute("joinexpression", joinExpression);
        }

        if (joinTables != null) {
            queryElement.setAttribute("jointables", joinTables);
        }

        if (subFields != null) {
            queryElement.setAttribute("subfields", subFields);
        }
        return (queryElement);
    }

    public Element createRingElement() {
        return document.createElement("RING");
    }

    public Element createHoleElement() {
        return document.createElement("HOLE");
    }

    public Element createSpatialFilterElement(String relation) {
        Element spatialFilterElement = document.createElement("SPATIALFILTER");

        if (relation != null) {
            spatialFilterElement.setAttribute("relation", relation);
        }
        return (spatialFilterElement);
    }

    /**
     * The attribute rules match createQueryElement, with searchorder added; note the different
     * parameter order, with where last.
     */
    public Element createSpatialQueryElement(String accuracy, String featureLimit, String joinExpression, String joinTables, String searchOrder, String subFields, String where) {
        Element spatialQueryElement = document.createElement("SPATIALQUERY");

        if (accuracy != null && !accuracy.equalsIgnoreCase("0.0")) {
            spatialQueryElement.setAttribute("accuracy", accuracy);
        }

        if ((featureLimit != null) && !(featureLimit.equalsIgnoreCase("0"))) {
            spatialQueryElement.setAttribute("featurelimit", featureLimit);
        }

        if (joinExpression != null) {
            spatialQueryElement.setAttribute("joinexpression", joinExpression);
        }

        if (joinTables != null) {
            spatialQueryElement.setAttribute("jointables", joinTables);
        }

        if (searchOrder != null) {
            spatialQueryElement.setAttribute("searchorder", searchOrder);
        }

        if (subFields != null) {
            spatialQueryElement.setAttribute("subfields", subFields);
        }

        if (where != null) {
            spatialQueryElement.setAttribute("where", where);
        }
        return (spatialQueryElement);
    }
}
