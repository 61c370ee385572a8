/*
 * Builds an ArcXML request string for a projection job: the two coordinate systems to convert
 * between and the geometries to convert. constructProjectRequest creates a fresh DOM document and
 * asks the element factories for each node. It imports every node into that document and nests
 * them as root, then REQUEST, then the project element. The project element's children are the
 * from and to coordinate systems, then envelopes, polygons, multipoints, polylines and, when
 * separators are set, an environment element. The factories build their elements in their own
 * documents, so each element is imported before it is appended here. The finished tree is
 * serialized with XmlUtil.docToString.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.acetate.Point;
import com.esri.aims.mtier.model.acetate.Points;
import com.esri.aims.mtier.model.acetate.Polygon;
import com.esri.aims.mtier.model.acetate.Polyline;
import com.esri.aims.mtier.model.acetate.Ring;
import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.projection.CoordSys;
import com.esri.aims.mtier.model.map.projection.Project;
import com.esri.util.XmlUtil;
import com.esri.wms.DoubleConversion;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.Iterator;

public class ProjectDocumentBuilder {
    /**
     * documentBuilder and document are replaced on every call to constructProjectRequest, so after
     * a call they hold the last document built.
     */
    private DocumentBuilder documentBuilder = null;
    private DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    private Document document = null;
    /**
     * The factories are created once per builder and reused across calls; their elements serve
     * only as templates that are copied into document.
     */
    private RequestElementFactory requestElementFactory = new RequestElementFactory();
    private MapElementFactory mapElementFactory = new MapElementFactory();
    private LayersElementFactory layersElementFactory = new LayersElementFactory();
    private CommonElementFactory commonElementFactory = new CommonElementFactory();
    private QueryElementFactory queryElementFactory = new QueryElementFactory();

    /**
     * Returns the serialized request. Any exception is printed and an empty string is returned.
     */
    public String constructProjectRequest(Project project) {
        // A new builder and document per call keep nodes of earlier requests out of this one. A
        // Project whose from or to coordinate system is null fails with a NullPointerException at
        // the getID call and lands in the catch below.
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.newDocument();
            Element arcXmlNode = requestElementFactory.createArcXMLElement("1.1");
            // importNode with deep set to true copies the factory element with its attributes and
            // children into this document; appending the factory's own element would raise a DOM
            // WRONG_DOCUMENT_ERR because it belongs to another document.
            arcXmlNode = (Element) (document.importNode(arcXmlNode, true));
            Element requestNode = requestElementFactory.createRequestElement();
            requestNode = (Element) (document.importNode(requestNode, true));
            // Accuracy is boxed and turned into its decimal text, and String.valueOf returns that
            // string unchanged. Compact, densify tolerance and envelope go through
            // DoubleConversion.doubleToString.
            Element projectNode = requestElementFactory.createProjectElement(String.valueOf(
                (new Integer(project.getAccuracy())).toString()),
                DoubleConversion.doubleToString(project.getCompact()),
                DoubleConversion.doubleToString(project.getDensifyTolerance()),
                DoubleConversion.doubleToString(project.getEnvelope()));
            projectNode = (Element) (document.importNode(projectNode, true));
            
            CoordSys fromSystem = project.getFromCoordsys();
            // Each coordinate system is written as its ID, its string form, its datum transform ID
            // and its datum transform string; the IDs go through doubleToString like the other
            // numbers.
            Element fromCoordsys = layersElementFactory.createFromCoordSysElement(
                DoubleConversion.doubleToString(fromSystem.getID()), fromSystem.getString(),
                DoubleConversion.doubleToString(fromSystem.getDatumTransformID()),
                fromSystem.getDatumTransformString());
            fromCoordsys = (Element) (document.importNode(fromCoordsys, true));
            
            CoordSys toSystem = project.getToCoordsys();
            Element toCoordsys = layersElementFactory.createToCoordSysElement(DoubleConversion.doubleToString(toSystem.getID()),
                toSystem.getString(), DoubleConversion.doubleToString(toSystem.getDatumTransformID()), toSystem.getDatumTransformString());
            toCoordsys = (Element) (document.importNode(toCoordsys, true));
            
            // From is appended before to, and both come before any geometry, so they are always
            // the first two children of the project node.
            projectNode.appendChild(fromCoordsys);
            projectNode.appendChild(toCoordsys);

            // Each local is reused for every node of its kind and reassigned to the imported copy
            // before it is appended.
            Element envelopeNode = null;
            Element polygonNode;
            Element ringNode;
            Element holeNode;
            Element multiPointNode;
            Element polyLineNode;
            Element pathNode;
            Element pointNode;
            
            // A null collection skips the whole kind. Entries that are not an Envelope are passed
            // over without notice, so a mixed collection yields only its envelopes, in iteration
            // order.
            if (project.getEnvelopeCollection() != null) {
                Iterator iter = project.getEnvelopeCollection().iterator();
                    Envelope envl = null;

                while (iter.hasNext()) {
                    Object entry = iter.next();

                    if (entry instanceof Envelope) {
                        envl = (Envelope) entry;
                        // Only the four bounds are set; the two trailing arguments are passed as
                        // null.
                        envelopeNode = commonElementFactory.createEnvelopeElement(DoubleConversion.doubleToString(
                                    envl.getMinX()), DoubleConversion.doubleToString(envl.getMinY()),
                                DoubleConversion.doubleToString(envl.getMaxX()),
                                DoubleConversion.doubleToString(envl.getMaxY()), null, null);
                        envelopeNode = (Element) (document.importNode(envelopeNode, true));
                        projectNode.appendChild(envelopeNode);
                    }
                }
            }

            // Each Polygon becomes one polygon element holding one RING per ring, in index order;
            // a polygon with no rings still yields an empty polygon element.
            if (project.getPolygonCollection() != null) {
                Iterator iter = project.getPolygonCollection().iterator();
                Polygon polyg = null;

                while (iter.hasNext()) {
                    Object entry = iter.next();

                    if (entry instanceof Polygon) {
                        polyg = (Polygon) entry;
                        polygonNode = commonElementFactory.createPolygonElement(null);
                        polygonNode = (Element) (document.importNode(polygonNode, true));

                        // The count check repeats the loop bound, so zero rings simply adds no
                        // RING children.
                        if (polyg.getRingsCount() > 0) {
                            for (int indexRing = 0;indexRing < polyg.getRingsCount();indexRing++) {
                                //Ring Element
                                ringNode = queryElementFactory.createRingElement();
                                ringNode = (Element) (document.importNode(ringNode, true));
                                Ring ring = polyg.getRing(indexRing);

                                // A ring whose points are null still yields a RING element, which
                                // then holds only its holes, if it has any.
                                if (ring.getPoints() != null) {
                                    Points ringPoints = ring.getPoints();

                                    for (int indexRingPoints = 0;indexRingPoints < ringPoints.getCount();indexRingPoints++) {
                                        Point pt = ringPoints.getPointObject(indexRingPoints);
                                        pointNode = commonElementFactory.createPointElement(null,
                                                DoubleConversion.doubleToString(pt.getX()),
                                                DoubleConversion.doubleToString(pt.getY()));
                                        pointNode = (Element) (document.importNode(pointNode, true));
                                        ringNode.appendChild(pointNode);
                                    }
                                }

                                //Hole Element
                                if (ring.getHolesCount() > 0) {
                                    // Each hole becomes a HOLE child of its ring, placed after all
                                    // of the ring's point elements, with its own points inside it.
                                    // A hole whose getPoints returns null throws here, and the
                                    // method returns an empty string.
                                    for (int indexHole = 0;indexHole < ring.getHolesCount();indexHole++) {
                                        holeNode = queryElementFactory.createHoleElement();
                                        holeNode = (Element) (document.importNode(holeNode, true));

                                        Points holePoints = ring.getHole(indexHole).getPoints();

                                        for (int indexHolePoints = 0;indexHolePoints < holePoints.getCount();indexHolePoints++) {
                                            Point pt = holePoints.getPointObject(indexHolePoints);
                                            pointNode = commonElementFactory.createPointElement(null,
                                                    DoubleConversion.doubleToString(pt.getX()),
                                                    DoubleConversion.doubleToString(pt.getY()));
                                            pointNode = (Element) (document.importNode(pointNode, true));
                                            holeNode.appendChild(pointNode);
                                        }
                                        ringNode.appendChild(holeNode);
                                    }
                                }
                                // The ring is appended only after its points and holes are in
                                // place, so the ring order matches the index order.
                                polygonNode.appendChild(ringNode);
                            }
                        }
                        projectNode.appendChild(polygonNode);
                    }
                }
            }

            // Each Points entry becomes one MULTIPOINT with a point element per point, in index
            // order; a Points with a count of zero yields an empty MULTIPOINT.
            if (project.getMultiPointCollection() != null) {
                Iterator iter = project.getMultiPointCollection().iterator();
                Points points = null;

                while (iter.hasNext()) {
                    Object entry = iter.next();

                    if (entry instanceof Points) {
                        points = (Points) entry;
                        multiPointNode = queryElementFactory.createMultiPointElement();
                        multiPointNode = (Element) (document.importNode(multiPointNode, true));

                        for (int index = 0;index < points.getCount();index++) {
                            Point pt = points.getPointObject(index);
                            pointNode = commonElementFactory.createPointElement(null,
                                    DoubleConversion.doubleToString(pt.getX()),
                                    DoubleConversion.doubleToString(pt.getY()));
                            pointNode = (Element) (document.importNode(pointNode, true));
                            multiPointNode.appendChild(pointNode);
                        }
                        projectNode.appendChild(multiPointNode);
                    }
                }
            }

            // Each Polyline becomes one POLYLINE with one PATH per path. For example, a polyline
            // whose paths hold three and two points gives POLYLINE holding PATH (3 points) and
            // then PATH (2 points).
            if (project.getPolylineCollection() != null) {
                Iterator iter = project.getPolylineCollection().iterator();
                Polyline polyLine = null;

                while (iter.hasNext()) {
                    Object entry = iter.next();

                    if (entry instanceof Polyline) {
                        polyLine = (Polyline) entry;
                        polyLineNode = queryElementFactory.createPolyLineElement();
                        polyLineNode = (Element) (document.importNode(polyLineNode, true));

                        if (polyLine.getPathCount() > 0) {
                            for (int indexPath = 0;indexPath < polyLine.getPathCount();indexPath++) {
                                pathNode = queryElementFactory.createPathElement();
                                pathNode = (Element) (document.importNode(pathNode, true));

                                Points pathPoints = polyLine.getPath(indexPath).getPoints();

                                for (int indexPathPoints = 0;indexPathPoints < pathPoints.getCount();indexPathPoints++) {
                                    Point pt = pathPoints.getPointObject(indexPathPoints);
                                    pointNode = commonElementFactory.createPointElement(null,
                                            DoubleConversion.doubleToString(pt.getX()),
                                            DoubleConversion.doubleToString(pt.getY()));
                                    pointNode = (Element) (document.importNode(pointNode, true));
                                    pathNode.appendChild(pointNode);
                                }
                                polyLineNode.appendChild(pathNode);
                            }
                        }
                        projectNode.appendChild(polyLineNode);
                    }
                }
            }

            // The environment element is added only when separators are set. It carries the values
            // of getCS and getTS and is always the last child of the project node.
            if(project.getSeparators()!=null){
                Element environmentNode = mapElementFactory.createEnvironmentElement();
                environmentNode = (Element)document.importNode(environmentNode,true);
                environmentNode.appendChild(document.importNode(mapElementFactory.createSeparatorsElement(
                    project.getSeparators().getCS(),project.getSeparators().getTS()),true));
                projectNode.appendChild(environmentNode);
            }
            // Assembly runs bottom-up: the project node goes into REQUEST, REQUEST into the root,
            // and the root is attached to the document last, as its single child.
            requestNode.appendChild(projectNode);
            arcXmlNode.appendChild(requestNode);
            document.appendChild(arcXmlNode);

            return (XmlUtil.docToString(document));
        } catch (Exception e) {
            // A failure is reported only as its message on standard output, and the caller gets
            // the empty string below.
            System.out.println(e.getMessage());
        }

        // An empty string marks a failure; a successful call returns above with the serialized
        // document.
        return "";
    }
}
