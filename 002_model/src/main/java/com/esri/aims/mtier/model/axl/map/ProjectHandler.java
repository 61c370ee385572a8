/*
 * Reads an ArcXML response through SAX1 callbacks and collects its envelopes, polygons, polylines
 * and multipoints as model objects, along with any ERROR text. startElement opens a new object for
 * each geometry tag, and endElement stores it in its parent or in one of the four collections.
 * Tags must therefore nest as POLYGON, RING, HOLE and as POLYLINE, PATH. Points arrive either as
 * POINT elements with x and y attributes or as COORDS text, which characters buffers and toPoints
 * splits when COORDS closes. geometryType and outsideHole decide which point list receives the
 * data.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.acetate.Hole;
import com.esri.aims.mtier.model.acetate.Path;
import com.esri.aims.mtier.model.acetate.Point;
import com.esri.aims.mtier.model.acetate.Points;
import com.esri.aims.mtier.model.acetate.Polygon;
import com.esri.aims.mtier.model.acetate.Polyline;
import com.esri.aims.mtier.model.acetate.Ring;
import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.environment.Separators;
import com.esri.aims.mtier.model.util.CoordsToPoints;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.Collection;

public class ProjectHandler extends HandlerBase {
    /**
     * The four collections only grow, so one handler gathers results from every document it
     * parses, and the getters return these same collections.
     */
    private Collection envelopes = new ArrayList();
    private Collection polylines = new ArrayList();
    private Collection polygons = new ArrayList();
    private Collection multipoints = new ArrayList();
    private Envelope envelope = null;
    private Polyline polyline = null;
    private Polygon polygon = null;
    private Ring ring = null;
    private Hole hole = null;
    private Path path = null;
    /**
     * currentPoints serves both MULTIPOINT and PATH; ringPoints and holePoints serve the ring and
     * the hole of the open polygon.
     */
    private Points currentPoints = null;
    private Points ringPoints = null;
    private Points holePoints = null;
    private String errorTag = null;
    private String errorException = null;
    /**
     * outsideHole is false only between the start and end of HOLE, and it steers POINT and COORDS
     * data into holePoints.
     */
    private boolean outsideHole = true;
    // 0 = none, 1 = multipoint, 2 = polygon, 3 = polyline
    private int geometryType = 0;
    private boolean readingCoords = false;
    private StringBuffer coordsBuffer = null;
    /**
     * toPoints reads this; setSeparators must be called before parsing for COORDS text to be split
     * with anything other than a default Separators.
     */
    private Separators separators = new Separators();
    
    public void setSeparators(Separators separators) {
        this.separators = separators;
    }

    /**
     * Null until an ERROR element delivers text.
     */
    public String getErrorException() {
        return errorException;
    }

    public Collection getEnvelopes() {
        return envelopes;
    }

    public Collection getPolylines() {
        return polylines;
    }
    
    public Collection getPolygons() {
        return polygons;
    }
    
    public Collection getMultipoints() {
        return multipoints;
    }
    
    /**
     * Attribute names are matched case-sensitively and unknown names are ignored, so a missing
     * bound keeps whatever a new Envelope holds; name is not read.
     */
    public void parseEnvelopeTag(String name, AttributeList attributeList) {
        envelope = new Envelope();

        for (int index = 0;index < attributeList.getLength();index++) {
            if (attributeList.getName(index).equals("maxx")) {
                envelope.setMaxX(DoubleConversion.stringToDouble(attributeList.getValue(index)));
            }

            if (attributeList.getName(index).equals("maxy")) {
                envelope.setMaxY(DoubleConversion.stringToDouble(attributeList.getValue(index)));
            }

            if (attributeList.getName(index).equals("minx")) {
                envelope.setMinX(DoubleConversion.stringToDouble(attributeList.getValue(index)));
            }

            if (attributeList.getName(index).equals("miny")) {
                envelope.setMinY(DoubleConversion.stringToDouble(attributeList.getValue(index)));
            }
        }
    }

    /**
     * For example, a POINT with x="1.5" and y="2" adds the Point (1.5, 2) to points; a missing x
     * or y keeps the Point's default, and points must not be null.
     */
    public void parsePointTag(String name, AttributeList attributeList, Points points) {
        Point point = new Point();

        for (int index = 0;index < attributeList.getLength();index++) {
            if (attributeList.getName(index).equals("x")) {
                point.setX(DoubleConversion.stringToDouble(attributeList.getValue(index)));
            }

            if (attributeList.getName(index).equals("y")) {
                point.setY(DoubleConversion.stringToDouble(attributeList.getValue(index)));
            }
        }
        points.addPointObject(point);
    }

    public void startElement(String name, AttributeList attributeList) throws SAXException {
        if (name != null) {
            // Setting errorTag makes characters collect the text inside ERROR.
            if (name.equals("ERROR")) {
                errorTag = name;
            }

            if (name.equals("ENVELOPE")) {
                parseEnvelopeTag(name, attributeList);
            }
            // Starting a MULTIPOINT or a PATH replaces any open currentPoints. geometryType stays
            // set after its element closes, until another geometry tag starts.
            if (name.equals("MULTIPOINT")) {
                geometryType = 1;
                currentPoints = new Points();
            }

            if (name.equals("POLYGON")) {
                geometryType = 2;
                polygon = new Polygon();
            }

            // ringPoints starts as an empty Points, so a RING with neither POINT nor COORDS data
            // ends with an empty list, not null.
            if (name.equals("RING")) {
                ring = new Ring();
                ringPoints = new Points();
            }

            if (name.equals("HOLE")) {
                outsideHole = false;
                hole = new Hole();
                holePoints = new Points();
            }
            if (name.equals("POLYLINE")) {
                geometryType = 3;
                polyline = new Polyline();
            }
            
            if (name.equals("PATH")) {
                path = new Path();
                currentPoints = new Points();
            }
            // A POINT goes to currentPoints first, so inside an open MULTIPOINT or PATH it never
            // reaches a ring. Otherwise outsideHole picks the ring list or the hole list, and the
            // point is dropped when the chosen list is null.
            if (name.equals("POINT")) {
                if (currentPoints != null) {
                    parsePointTag(name, attributeList, currentPoints);
                } else if (outsideHole == true && ringPoints != null) {
                    parsePointTag(name, attributeList, ringPoints);
                } else if (outsideHole == false && holePoints != null) {
                    parsePointTag(name, attributeList, holePoints);
                }
            }

            if (name.equals("COORDS")) {
                readingCoords = true;
                coordsBuffer = new StringBuffer();
            }
        }
    }

    public void endElement(String name) throws SAXException {
        if (name.equals("ERROR")) {
            errorTag = null;
        }

        if (name.equals("ENVELOPE")) {
            envelopes.add(envelope);
            envelope = null;
        }
        
        if (name.equals("MULTIPOINT")) {
            multipoints.add(currentPoints);
            currentPoints = null;
        }
        
        // Rings were added to the polygon as each RING closed, so the polygon is complete when it
        // is stored.
        if (name.equals("POLYGON")) {
            polygons.add(polygon);
        }

        // A RING must close inside an open POLYGON, because polygon.addRing is called on the
        // current polygon.
        if (name.equals("RING")) {
            ring.setPoints(ringPoints);
            ringPoints = null;
            polygon.addRing(ring);
            ring = null;
        }

        // A HOLE must close inside its RING, because ring.addHoles needs the ring to still be
        // open.
        if (name.equals("HOLE")) {
            outsideHole = true;
            hole.setPoints(holePoints);
            holePoints = null;
            ring.addHoles(hole);
            hole = null;
        }
        
        if (name.equals("POLYLINE")) {
            polylines.add(polyline);
            polyline = null;
        }

        // A PATH must close inside an open POLYLINE.
        if (name.equals("PATH")) {
            path.setPoints(currentPoints);
            polyline.addPath(path);
            currentPoints = null;
            path = null;
        }

        // COORDS text replaces the target list rather than adding to it. For geometryType 1 or 3,
        // currentPoints is rebuilt from the buffer, which drops any POINT read earlier in the same
        // element. For 2, the text fills ringPoints, or holePoints inside a HOLE, and the RING or
        // HOLE end then stores that list.
        if (name.equals("COORDS")) {
            readingCoords = false;

            if (this.geometryType == 1 || this.geometryType == 3) {
                currentPoints = toPoints(coordsBuffer.toString());
            }

            if (this.geometryType == 2) {
                if (outsideHole && ring != null) {
                    ringPoints = toPoints(coordsBuffer.toString());
                }

                if (outsideHole == false && hole != null) {
                    holePoints = toPoints(coordsBuffer.toString());
                }
            }
        }
    }

    /**
     * SAX may deliver one text node in several chunks. For ERROR and COORDS each chunk is appended
     * as it comes, so a separator at a chunk edge is kept.
     */
    public void characters(char[] buffer, int start, int length) throws SAXException {
        // ERROR text takes precedence over COORDS. Its chunks are joined, and because
        // errorException is never cleared, the text of several ERROR elements ends up in one
        // string.
        if (errorTag != null) {
            errorException = (errorException == null ? "" : errorException) + new String(buffer, start, length);
        } else if (readingCoords) {
            if (length != 0) {
                coordsBuffer.append(new String(buffer, start, length));
            }
        }
    }
    
    /**
     * CoordsToPoints receives getTS as the first separator argument and getCS as the second.
     */
    private Points toPoints(String coordsString) {
        return new CoordsToPoints().convertCoords(coordsString,separators.getTS(),separators.getCS());
    }
}
