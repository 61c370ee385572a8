/*
 * Serializes an ArcXML request that asks for raster information at one x, y position of an image
 * layer. constructRequest builds a fresh DOM document and imports the factory elements into it. It
 * nests them as root, then REQUEST, then the raster-info element, and adds a coordinate system
 * child when the layer's raster object has one.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.map.layer.ImageLayer;
import com.esri.util.XmlUtil;
import com.esri.wms.DoubleConversion;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RasterInfoDocumentBuilder {
    private DocumentBuilder documentBuilder;
    private DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    private RequestElementFactory requestElementFactory = new RequestElementFactory();
    private LayersElementFactory layersElementFactory = new LayersElementFactory();
    private CommonElementFactory commonElementFactory = new CommonElementFactory();
    private MapElementFactory mapElementFactory = new MapElementFactory();
    private ArcMapElementFactory arcMapElementFactory = new ArcMapElementFactory();

    public String constructRequest(ImageLayer imageLayer) {
        // ret stays null when any step throws, so a failure returns null rather than the empty
        // string that ProjectDocumentBuilder returns.
        String ret = null;

        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();

            Document document = documentBuilder.newDocument();

            Element arcXmlNode = requestElementFactory.createArcXMLElement("1.1");
            arcXmlNode = (Element) (document.importNode(arcXmlNode, true));

            Element requestNode = requestElementFactory.createRequestElement();
            requestNode = (Element) (document.importNode(requestNode, true));

            /*Get raster info element */
            Element rasterInfoElement = arcMapElementFactory.createGetRasterInfoElement(imageLayer.getID(),
                    DoubleConversion.doubleToString(imageLayer.getRasterObject().getX()),
                    DoubleConversion.doubleToString(imageLayer.getRasterObject().getY()));

            // The element carries the layer ID and the raster object's x and y; a layer whose
            // raster object is null throws here, and the method returns null.
            rasterInfoElement = (Element) (document.importNode(rasterInfoElement, true));

            // Only the coordinate system's ID is sent; the other three arguments are null.
            if (imageLayer.getRasterObject().getCoordSys() != null) {
                Element coordsysNode = layersElementFactory.createCoordsysElement(DoubleConversion.doubleToString(imageLayer.getRasterObject()
                                                                                                                      .getCoordSys()
                                                                                                                      .getID()),
                                                                                  null, null, null);
                coordsysNode = (Element) (document.importNode(coordsysNode, true));
                rasterInfoElement.appendChild(coordsysNode);
            }

            // The tree is assembled bottom-up, and the root is attached to the document only after
            // REQUEST holds the raster-info element.
            requestNode.appendChild(rasterInfoElement);
            arcXmlNode.appendChild(requestNode);
            document.appendChild(arcXmlNode);

            ret = (XmlUtil.docToString(document));
        } catch (Exception e) {
            // Only the message reaches standard output, and ret keeps its null value.
            System.out.println(e.getMessage());
        }

        return ret;
    }
}
