package com.esri.aims.mtier.model.axl.map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates the elements of requests to document (data frame) services: GET_LAYOUT, DATAFRAME,
 * SCALE, their OUTPUT (made by CommonElementFactory), and GET_RASTER_INFO. The elements belong to
 * the factories' shared documents and callers import them before appending. A null argument
 * leaves its attribute out.
 */
public class ArcMapElementFactory {
    private static Document document = null;

    static {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch(ParserConfigurationException e) {
            System.out.println(e.getMessage());
        }
    }

    public ArcMapElementFactory() {
    }

    //<GET_RASTER_INFO> Element Factory
    public Element createGetRasterInfoElement(String layerId, String x, String y) {
        Element elm = document.createElement("GET_RASTER_INFO");

        if(layerId != null)
            elm.setAttribute("layerid", layerId);
        if(x != null)
            elm.setAttribute("x", x);
        if(y != null)
            elm.setAttribute("y", y);

        return elm;
    }

    //<GET_LAYOUT> Element Factory
    public Element createGetLayoutElement(String autoResize) {
        Element elm = document.createElement("GET_LAYOUT");

        if(autoResize != null)
            elm.setAttribute("autoresize", autoResize);

        return elm;
    }

    //<DATAFRAME> Element Factory
    public Element createDataFrameElement(String id) {
        Element elm = document.createElement("DATAFRAME");

        if(id != null)
            elm.setAttribute("id", id);

        return elm;
    }

    //<SCALE> Element Factory: the representative fraction and the point it is kept around
    public Element createScaleElement(String rf, String x, String y) {
        Element elm = document.createElement("SCALE");

        if(rf != null)
            elm.setAttribute("rf", rf);
        if(x != null)
            elm.setAttribute("x", x);
        if(y != null)
            elm.setAttribute("y", y);

        return elm;
    }

    //<OUTPUT> Element Factory
    public Element createOutputElement(String baseUrl, String name, String path, String type, String url) {
        return new CommonElementFactory().createOutputElement(baseUrl, name, path, url, type, null, null, null, null);
    }
}
