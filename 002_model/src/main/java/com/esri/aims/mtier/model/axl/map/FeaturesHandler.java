/*
 * Turns an XML feature-query response, delivered through SAX 1 callbacks, into attribute records,
 * envelopes, flat point geometries, and structured multipoints, polygons and polylines.
 * startElement opens a current object for each container tag. POINT and COORDS elements then fill
 * whichever point collection is open, and endElement files the finished object into its list and
 * drops the current reference. partPoints, ringPoints and holePoints are shared state: MULTIPOINT
 * and PATH both fill partPoints, and the outerRing flag sends polygon points to the ring or to the
 * hole. setSeparators and enableTableDesc affect only the COORDS and FIELD elements handled after
 * they are called.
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
import com.esri.aims.mtier.model.map.layer.query.Geometry;
import com.esri.aims.mtier.model.map.layer.query.Records;
import com.esri.aims.mtier.model.map.layer.query.TableDesc;
import com.esri.aims.mtier.model.util.CoordsToPoints;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class FeaturesHandler extends HandlerBase {
	/**
	 * Used only as a non-empty marker: it holds "FIELDS" between the start and end of a FIELDS
	 * element, so parseFieldTag ignores FIELD tags outside one.
	 */
	private Vector fieldTags;
	private Records currentRecords;
	private Vector recordsList;
	private Envelope currentEnvelope;
	private Vector envelopeList;
	/**
	 * Flat list of every POINT in the current geometry, whatever part, ring or hole it belongs to;
	 * it is replaced at each geometry start and set on the Geometry at its end.
	 */
	private Points geometryPoints;
	private TableDesc tableDesc;
	private String featureCountText;
	private Geometry currentGeometry;
	private Vector geometryList;
	/**
	 * Reset to false at the end of each FIELDS element, so enableTableDesc(true) captures field
	 * names from the next FIELDS block only.
	 */
	private boolean tableDescEnabled;
	/**
	 * Non-null only while inside an ERROR element; characters checks it to decide whether text is
	 * error text.
	 */
	private String errorTag;
	private String errorMessage;
	private String hasMoreText;
	private Collection polylineList;
	private Collection polygonList;
	private Collection multipointList;
	private Polyline currentPolyline;
	private Polygon currentPolygon;
	private Ring currentRing;
	private Hole currentHole;
	private Path currentPath;
	private Points partPoints;
	private Points ringPoints;
	private Points holePoints;
	/**
	 * True except between HOLE start and end; it decides whether POINT and COORDS data go to the
	 * ring or to the hole.
	 */
	private boolean outerRing;

	private int geometryType;
	/**
	 * True only between COORDS start and end, while coordsText collects the element's text.
	 */
	private boolean inCoords;
	private StringBuffer coordsText;
	private Separators separators;

	public FeaturesHandler() {
		super();
		this.fieldTags = new Vector();
		this.currentRecords = null;
		this.recordsList = new Vector();
		this.currentEnvelope = null;
		this.envelopeList = new Vector();
		this.geometryPoints = new Points();
		this.tableDesc = new TableDesc();
		this.featureCountText = null;
		this.currentGeometry = null;
		this.geometryList = new Vector();
		this.tableDescEnabled = false;
		this.errorTag = null;
		this.errorMessage = null;
		this.hasMoreText = null;
		this.polylineList = new ArrayList();
		this.polygonList = new ArrayList();
		this.multipointList = new ArrayList();
		this.currentPolyline = null;
		this.currentPolygon = null;
		this.currentRing = null;
		this.currentHole = null;
		this.currentPath = null;
		this.partPoints = null;
		this.ringPoints = null;
		this.holePoints = null;
		this.outerRing = true;

		// indicates what type of geometry is parsed by the handler.
		// 0 = none
		// 1 = multipoint
		// 2 = polygon
		// 3 = polyline
		this.geometryType = 0;
		this.inCoords = false;
		this.coordsText = null;
		this.separators = new Separators();
	}

	/**
	 * Separators are read each time a COORDS element ends, so a change applies to COORDS elements
	 * that end after it.
	 */
	public void setSeparators(Separators separatorsObject) {
		this.separators = separatorsObject;
	}

	/**
	 * Returns the handler's own list rather than a copy, so the list grows if the handler parses
	 * more input.
	 */
	public Collection getPolylines() {
		return this.polylineList;
	}

	public Collection getPolygons() {
		return this.polygonList;
	}

	public Collection getMultipoints() {
		return this.multipointList;
	}

	public String getErrorException() {
		return this.errorMessage;
	}

	public Vector getRecordsVector() {
		return recordsList;
	}

	public Vector getEnvelopeVector() {
		return envelopeList;
	}

	public Points getPoints() {
		return this.geometryPoints;
	}

	public Vector getGeometryVector() {
		return this.geometryList;
	}

	public void enableTableDesc(boolean enable) {
		this.tableDescEnabled = enable;
	}

	public TableDesc getTableDesc() {
		return this.tableDesc;
	}

	/**
	 * Throws NumberFormatException if no FEATURECOUNT count attribute was seen, because the text
	 * is then null.
	 */
	public int getFeaturesCount() {
		return Integer.parseInt(this.featureCountText);
	}

	/**
	 * Boolean.valueOf gives false for null or for anything other than "true" in any case, so a
	 * missing hasmore reads as false.
	 */
	public boolean getHasMore() {
		return Boolean.valueOf(this.hasMoreText).booleanValue();
	}

	// Populate the proper dataclass once the tag is parsed
	// Initialize the current process and insert into it's list
	public void startElement(String name, AttributeList attrs)
			throws SAXException {
		if (name != null) {
			if (name.equals("ERROR")) {
				this.errorTag = name;
			}
			// A new Records object per FIELDS element; FIELD values are added to it until FIELDS
			// ends.
			if (name.equals("FIELDS")) {
				this.fieldTags.add(name);
				this.currentRecords = new Records();
			}
			if (name.equals("FIELD")) {
				parseFieldTag(name, attrs);
			}
			if (name.equals("ENVELOPE")) {
				this.currentEnvelope = new Envelope();
				parseEnvelopeTag(name, attrs);
			}
			// Multipoint points go to partPoints, the same field PATH uses, so a POINT inside
			// MULTIPOINT is caught by the partPoints branch below.
			if (name.equals("MULTIPOINT")) {
				this.currentGeometry = new Geometry();
				this.geometryPoints = new Points();
				this.geometryType = 1;

				this.partPoints = new Points();
			}
			if (name.equals("POLYGON")) {
				this.currentGeometry = new Geometry();
				this.geometryPoints = new Points();
				this.geometryType = 2;
				this.currentPolygon = new Polygon();
			}
			// RING and HOLE only create objects here and are attached on their end tags, so a HOLE
			// must sit inside a RING, and a RING inside a POLYGON.
			if ((name.equals("RING"))) {
				this.currentRing = new Ring();
				this.ringPoints = new Points();
			}
			if ((name.equals("HOLE"))) {
				this.outerRing = false;
				this.currentHole = new Hole();
				this.holePoints = new Points();
			}
			if (name.equals("POLYLINE")) {
				this.currentGeometry = new Geometry();
				this.geometryPoints = new Points();
				this.geometryType = 3;
				this.currentPolyline = new Polyline();
			}
			if (name.equals("PATH")) {
				this.currentPath = new Path();
				this.partPoints = new Points();
			}
			if (name.equals("POINT")) {
				// Every POINT is first added to the flat geometryPoints list, and a second Point
				// is then built for the open part. Example: x="1" y="2" inside a polygon ring
				// (partPoints null, outerRing true) adds one point to geometryPoints and one to
				// ringPoints.
				parsePointTag(name, attrs);
				// everything that has a part also has a point
				if (this.partPoints != null) {
					appendPoint(name, attrs, this.partPoints);
				}
				// polygon
				// need to check for having created a ring object to prevent an
				// exception error for polylines
				else if (this.outerRing && this.ringPoints != null) {
					appendPoint(name, attrs, this.ringPoints);
				}
				else if (!this.outerRing && this.holePoints != null) {
					appendPoint(name, attrs, this.holePoints);

				}
			}
			// xml text
			if (name.equals("COORDS")) {
				this.inCoords = true;
				this.coordsText = new StringBuffer();
			}

			if (name.equals("FEATURECOUNT")) {
				parseFeatureCountTag(name, attrs);
			}
		}
	}

	// Assemble the completed data class into a list of dataclass objects
	public void endElement(String name) throws SAXException {
		// Assemble records vector consisting of a list of dataclass objects
		if (name.equals("ERROR")) {
			this.errorTag = null;
		}
		// Files the completed record and clears fieldTags, so FIELD tags are ignored until the
		// next FIELDS starts.
		if (name.equals("FIELDS")) {
			this.recordsList.add(this.currentRecords);
			this.fieldTags.clear();
			this.tableDescEnabled = false;
		}
		if (name.equals("ENVELOPE")) {
			this.envelopeList.add(this.currentEnvelope);
			this.currentEnvelope = null;
		}
		if (name.equals("MULTIPOINT")) {
			// The flat point list goes into the Geometry, while partPoints, filled by POINT or
			// COORDS children, goes into multipointList.
			this.currentGeometry.setPoints(this.geometryPoints);
			this.geometryList.add(this.currentGeometry);
			this.geometryPoints = null;
			this.currentGeometry = null;
			this.multipointList.add(this.partPoints);
			this.partPoints = null;
		}
		if (name.equals("POLYGON")) {
			this.currentGeometry.setPoints(this.geometryPoints);
			this.geometryList.add(this.currentGeometry);
			this.geometryPoints = null;
			this.currentGeometry = null;
			this.polygonList.add(this.currentPolygon);
		}
		if ((name.equals("RING"))) {
			// The ring receives its points at its end tag, after any COORDS inside it has set
			// ringPoints; it is then added to the open polygon.
			this.currentRing.setPoints(this.ringPoints);
			this.ringPoints = null;
			this.currentPolygon.addRing(this.currentRing);
			this.currentRing = null;
		}
		if ((name.equals("HOLE"))) {
			// Restoring outerRing before the ring ends lets later POINT or COORDS data in the same
			// RING go to the ring again.
			this.outerRing = true;
			this.currentHole.setPoints(this.holePoints);
			this.holePoints = null;
			this.currentRing.addHoles(this.currentHole);
			this.currentHole = null;
		}
		if (name.equals("POLYLINE")) {
			this.currentGeometry.setPoints(this.geometryPoints);
			this.geometryList.add(this.currentGeometry);
			this.geometryPoints = null;
			this.currentGeometry = null;
			this.polylineList.add(this.currentPolyline);
			this.currentPolyline = null;
		}
		if (name.equals("PATH")) {
			// PATH needs an open POLYLINE, because the path is added to currentPolyline here.
			this.currentPath.setPoints(this.partPoints);
			this.currentPolyline.addPath(this.currentPath);
			this.partPoints = null;
			this.currentPath = null;
		}
		if (name.equals("COORDS")) {
			this.inCoords = false;
			// Types 1 and 3 (multipoint, polyline) put the parsed points into partPoints; type 2
			// (polygon) puts them into the ring or hole chosen by outerRing, and only if that ring
			// or hole is open. Either way the COORDS result replaces, rather than extends, points
			// already gathered from POINT tags in that part.
			if (this.geometryType == 1 || this.geometryType == 3) {
				this.partPoints = this.toPoints(this.coordsText.toString());
			}
			if (this.geometryType == 2) {
				if (this.outerRing) {
					if (this.currentRing != null) {
						this.ringPoints = this.toPoints(this.coordsText
								.toString());
					}
				}
				if (!this.outerRing) {
					if (this.currentHole != null) {
						this.holePoints = this.toPoints(this.coordsText
								.toString());
					}

				}
			}
		}

	}

	/**
	 * Reads the four bounds by attribute name; an absent attribute leaves that bound unset and
	 * unknown attributes are ignored.
	 */
	public void parseEnvelopeTag(String name, AttributeList attrs) {
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.getName(i).equals("maxx")) {
				currentEnvelope.setMaxX(DoubleConversion.stringToDouble(attrs
						.getValue(i)));
			}
			if (attrs.getName(i).equals("maxy")) {
				currentEnvelope.setMaxY(DoubleConversion.stringToDouble(attrs
						.getValue(i)));
			}
			if (attrs.getName(i).equals("minx")) {
				currentEnvelope.setMinX(DoubleConversion.stringToDouble(attrs
						.getValue(i)));
			}
			if (attrs.getName(i).equals("miny")) {
				currentEnvelope.setMinY(DoubleConversion.stringToDouble(attrs
						.getValue(i)));
			}
		}
	}

	/**
	 * Stores the raw text only; getFeaturesCount and getHasMore convert it when called.
	 */
	public void parseFeatureCountTag(String name, AttributeList attrs) {
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.getName(i).equals("count")) {
				this.featureCountText = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("hasmore")) {
				this.hasMoreText = attrs.getValue(i);
			}
		}
	}

	/**
	 * Values are appended in document order, so a record's values follow FIELD order; names reach
	 * tableDesc only while tableDescEnabled is true.
	 */
	public void parseFieldTag(String name, AttributeList attrs) {
		// Add field values to records dataclass
		if (fieldTags.size() > 0) {
			for (int a = 0; a < attrs.getLength(); a++) {
				if (attrs.getName(a).equals("value")) {
					currentRecords.addFieldValue(attrs.getValue(a));
				}

				if (this.tableDescEnabled) {
					if (attrs.getName(a).equals("name")) {
						this.tableDesc.setFieldName(attrs.getValue(a));
					}
				}
			}
		}
	}

	/**
	 * Builds a Point from the x and y attributes and adds it to the flat list of the current
	 * geometry; an absent x or y leaves that coordinate unset.
	 */
	public void parsePointTag(String name, AttributeList attrs) {
		Point point = new Point();
		for (int a = 0; a < attrs.getLength(); a++) {
			if (attrs.getName(a).equals("x")) {
				point.setX(DoubleConversion.stringToDouble(attrs.getValue(a)));
			}
			if (attrs.getName(a).equals("y")) {
				point.setY(DoubleConversion.stringToDouble(attrs.getValue(a)));
			}
		}
		this.geometryPoints.addPointObject(point);

	}

	private void appendPoint(String name, AttributeList attrs, Points points) {
		Point point = new Point();
		for (int a = 0; a < attrs.getLength(); a++) {
			if (attrs.getName(a).equals("x")) {
				point.setX(DoubleConversion.stringToDouble(attrs.getValue(a)));
			}
			if (attrs.getName(a).equals("y")) {
				point.setY(DoubleConversion.stringToDouble(attrs.getValue(a)));
			}
		}
		points.addPointObject(point);
	}

	/**
	 * A new converter is made on each call, and the token and coordinate separators are read from
	 * the current separators object.
	 */
	private Points toPoints(String coords) {

		CoordsToPoints coordsConverter = new CoordsToPoints();
		String tokenSeparator = this.separators.getTS();
		String coordsSeparator = this.separators.getCS();
		return coordsConverter.convertCoords(coords,
				tokenSeparator, coordsSeparator);
	}

	// catches text that is between tags
	public void characters(char buf[], int offset, int len) throws SAXException {
		// text with the error tag
		// happens before we reach the endElement
		if (this.errorTag != null) {
			// Checked first so text inside ERROR is never taken as coordinates. Each call
			// appends to the message.
			this.errorMessage = (this.errorMessage == null ? "" : this.errorMessage) + new String(buf, offset, len);
		} else if (this.inCoords) {
			// A zero-length call adds nothing.
			if (len != 0) {
				// Chunks are appended as they come, so a separator at a chunk edge is kept.
				this.coordsText.append(new String(buf, offset, len));

			}
		}

	}

}
