/*
 * Builds map, layout, project and raster-info models by hand, passes each to its request builder,
 * and checks the AXL it returns by parsing it into a DOM and reading attributes and element counts
 * with XPath. The static helpers points, polygonWithHole, envelope and extractMap make the
 * geometry and maps that several tests share. xp is the one path by which every assertion reads
 * the output, so a builder that writes malformed XML fails at parse time rather than at an
 * assertion. Expected values are XPath string values: count() results come back as plain digits
 * such as "4".
 */
package com.esri.aims.mtier.model.axl.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esri.aims.mtier.model.acetate.Hole;
import com.esri.aims.mtier.model.acetate.Path;
import com.esri.aims.mtier.model.acetate.Point;
import com.esri.aims.mtier.model.acetate.Points;
import com.esri.aims.mtier.model.acetate.Polygon;
import com.esri.aims.mtier.model.acetate.Polyline;
import com.esri.aims.mtier.model.acetate.Ring;
import com.esri.aims.mtier.model.arcmap.DataFrame;
import com.esri.aims.mtier.model.arcmap.DataFramesCollection;
import com.esri.aims.mtier.model.arcmap.Layout;
import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.Map;
import com.esri.aims.mtier.model.map.environment.Separators;
import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.aims.mtier.model.map.layer.ImageLayer;
import com.esri.aims.mtier.model.map.layer.query.Buffer;
import com.esri.aims.mtier.model.map.layer.query.Filter;
import com.esri.aims.mtier.model.map.output.LayoutOutput;
import com.esri.aims.mtier.model.map.projection.CoordSys;
import com.esri.aims.mtier.model.map.projection.FeatureCoordSys;
import com.esri.aims.mtier.model.map.projection.FilterCoordSys;
import com.esri.aims.mtier.model.map.projection.Project;
import java.io.StringReader;
import java.util.Arrays;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Each request builder given a model built here; the AXL it returns is parsed back and read with
 * XPath.
 */
class MapRequestBuildersTest {

    /** Parses the request (failing on malformed XML) and evaluates the expression on it. */
    static String xp(String axl, String expression) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(axl)));
        // evaluate returns the XPath string value, so a missing node yields an empty string rather
        // than an exception; where presence matters the tests use count() instead.
        return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
    }

    /**
     * Takes coordinates as flat x, y pairs: points(0, 0, 10, 0) gives the two points (0,0) and
     * (10,0). An odd-length argument throws ArrayIndexOutOfBoundsException on the last, unpaired
     * x.
     */
    static Points points(double... xy) {
        Points points = new Points();
        for (int i = 0; i < xy.length; i += 2) {
            Point point = new Point();
            point.setX(xy[i]);
            point.setY(xy[i + 1]);
            points.addPointObject(point);
        }
        return points;
    }

    /** A square ring 0..10 with a hole 2..3. */
    static Polygon polygonWithHole() {
        Hole hole = new Hole();
        // The hole's second point has x 3 where the ring's has x 10, which lets the extract test
        // tell hole points from ring points by reading HOLE/POINT[2]/@x.
        hole.setPoints(points(2, 2, 3, 2, 3, 3, 2, 2));
        Ring ring = new Ring();
        // Each point list repeats its first point at the end, so both ring and hole give four
        // POINT elements, the count the tests expect.
        ring.setPoints(points(0, 0, 10, 0, 10, 10, 0, 0));
        ring.addHoles(hole);
        Polygon polygon = new Polygon();
        polygon.addRing(ring);
        return polygon;
    }

    static Envelope envelope(double minX, double minY, double maxX, double maxY) {
        Envelope envelope = new Envelope();
        envelope.setMinX(minX);
        envelope.setMinY(minY);
        envelope.setMaxX(maxX);
        envelope.setMaxY(maxY);
        return envelope;
    }

    @Test
    void extractRequestCarriesTheMapAndEachExtractableLayersFilter() throws Exception {
        Map map = new Map();
        map.setWidth(400);
        map.setHeight(300);
        // Only maxx is set, and the expected text 20.0 keeps the trailing .0 of a double.
        map.getEnvelope().setMaxX(20);
        FeatureCoordSys featureCoordSys = new FeatureCoordSys();
        featureCoordSys.setID(4326);
        map.setFeatureCoordSys(featureCoordSys);
        map.setFilterCoordSys(new FilterCoordSys());
        // The second and third constructor arguments stay null; only the id "0" is matched in the
        // LAYERDEF checks.
        FeatureLayer lakes = new FeatureLayer("0", null, null);
        lakes.setExtractable(true);
        Filter filter = new Filter();
        filter.setWhereExpression("AREA > 5");
        filter.addSubField("NAME");
        filter.setFeatureLimit(10);
        filter.setRelation("area_intersection");
        Buffer buffer = new Buffer();
        buffer.setBufferDistance(2.5);
        filter.setBufferObject(buffer);
        filter.setSpatialObject(polygonWithHole());
        lakes.setFilterObject(filter);
        map.getLayers().add(lakes);
        // Layer "1" is not marked extractable, and the count of one LAYERDEF below checks that it
        // is left out of the request.
        map.getLayers().add(new FeatureLayer("1", null, null));
        map.getLayers().getExtractOutput().setName("lakes");

        String axl = new ExtractDocumentBuilder().constructRequest(map);
        // After the call the map reports server version 4.0; the 3.1 test below shows that this
        // version decides whether a SPATIALFILTER is written.
        assertEquals("4.0", map.ArcIMSApplicationServerVersion);
        String props = "/ARCXML[@version='1.1']/REQUEST/GET_EXTRACT/PROPERTIES/";
        // The coordinate separator cs is a single space, the value the map carries since no
        // separators are set here.
        assertEquals(" ", xp(axl, "/ARCXML/REQUEST/GET_EXTRACT/ENVIRONMENT/SEPARATORS/@cs"));
        assertEquals("400", xp(axl, props + "IMAGESIZE/@width"));
        assertEquals("4326", xp(axl, props + "FEATURECOORDSYS/@id"));
        assertEquals("20.0", xp(axl, props + "ENVELOPE/@maxx"));
        assertEquals("lakes", xp(axl, props + "OUTPUT/@name"));
        assertEquals("1", xp(axl, "count(" + props + "LAYERLIST[@nodefault='true']/LAYERDEF)"));
        String query = props + "LAYERLIST/LAYERDEF[@id='0'][@visible='true']/SPATIALQUERY";
        assertEquals("AREA > 5", xp(axl, query + "/@where"));
        assertEquals("10", xp(axl, query + "/@featurelimit"));
        // Subfields are space-separated with a trailing space, and #SHAPE# is added after the
        // requested NAME field.
        assertEquals("NAME #SHAPE# ", xp(axl, query + "/@subfields"));
        assertEquals("2.5", xp(axl, query + "/BUFFER/@distance"));
        String ring = query + "/SPATIALFILTER[@relation='area_intersection']/POLYGON/RING";
        // RING/POINT counts only direct children, so this four is the ring's own points and the
        // hole's points are checked separately under HOLE.
        assertEquals("4", xp(axl, "count(" + ring + "/POINT)"));
        // the hole's own points, not the ring's
        assertEquals("4", xp(axl, "count(" + ring + "/HOLE/POINT)"));
        assertEquals("3.0", xp(axl, ring + "/HOLE/POINT[2]/@x"));
    }

    /** A map whose one extractable layer is filtered by the geometry. */
    static Map extractMap(Object geometry) {
        // The map's other properties stay at their defaults, so tests using it read only the
        // layer's query.
        Map map = new Map();
        FeatureLayer lakes = new FeatureLayer("0", null, null);
        lakes.setExtractable(true);
        Filter filter = new Filter();
        filter.setWhereExpression("AREA > 5");
        filter.setSpatialObject(geometry);
        lakes.setFilterObject(filter);
        map.getLayers().add(lakes);
        return map;
    }

    @Test
    void extractRequestWritesEveryRingAndEachHoleApart() throws Exception {
        Polygon polygon = polygonWithHole();
        Hole island = new Hole();
        island.setPoints(points(6, 6, 7, 6, 7, 7, 6, 6));
        // The first ring now holds two holes: the original 2..3 hole and this island at 6..7.
        polygon.getRing(0).addHoles(island);
        // A fresh polygonWithHole supplies the second ring, so it carries only its own single hole
        // and not the island.
        polygon.addRing(polygonWithHole().getRing(0));

        String axl = new ExtractDocumentBuilder().constructRequest(extractMap(polygon));
        assertEquals("2", xp(axl, "count(//SPATIALFILTER/POLYGON/RING)"));
        assertEquals("2", xp(axl, "count(//POLYGON/RING[1]/HOLE)"));
        // HOLE[2] is the island, as holes keep the order they were added; its first point has x 6.
        assertEquals("6.0", xp(axl, "//POLYGON/RING[1]/HOLE[2]/POINT[1]/@x"));
    }

    @Test
    void extractRequestForAServerWithoutPolygonFiltersKeepsTheLayersQuery() throws Exception {
        Map map = extractMap(polygonWithHole());
        // Lowering the version before the call makes the builder drop the spatial filter while
        // keeping the where clause.
        map.ArcIMSApplicationServerVersion = "3.1";

        String axl = new ExtractDocumentBuilder().constructRequest(map);
        assertEquals("AREA > 5", xp(axl, "//LAYERDEF[@id='0']/SPATIALQUERY/@where"));
        assertEquals("0", xp(axl, "count(//SPATIALFILTER)"));
    }

    @Test
    void layoutRequestCarriesPageAndFrames() throws Exception {
        DataFramesCollection collection = new DataFramesCollection();
        collection.setAutoResize(true);
        // The layout comes from the collection rather than being created, so the envelope and
        // image settings below are what the builder reads from the collection.
        Layout layout = collection.getLayoutObject();
        layout.getLayoutEnvelope().setMaxX(11);
        layout.getLayoutEnvelope().setMaxY(8.5);
        layout.setImageWidth(800);
        layout.setImageHeight(600);
        layout.setDPI(96);
        Map map = new Map();
        map.getEnvelope().setMaxX(10);
        FeatureLayer roads = new FeatureLayer("0", null, null);
        roads.setName("Roads");
        map.getLayers().add(roads);
        DataFrame frame = new DataFrame();
        frame.setID("Layers");
        frame.setMap(map);
        frame.setArcMapLayerVisible(true);
        collection.addDataFrame(frame);

        // a layout without output still gives a request
        String axl = new LayoutDocumentBuilder().constructRequest(collection);
        String getLayout = "/ARCXML/REQUEST/GET_LAYOUT[@autoresize='true']/";
        assertEquals("8.5", xp(axl, getLayout + "PROPERTIES/ENVELOPE/@maxy"));
        assertEquals("800", xp(axl, getLayout + "PROPERTIES/IMAGESIZE/@width"));
        assertEquals("96", xp(axl, getLayout + "PROPERTIES/IMAGESIZE/@dpi"));
        // No OUTPUT element is written anywhere while the layout has no LayoutOutput.
        assertEquals("0", xp(axl, "count(//OUTPUT)"));
        // The frame's ENVELOPE comes from its map's envelope, whose maxx of 10 was set above.
        assertEquals("10.0", xp(axl, getLayout + "DATAFRAME[@id='Layers']/ENVELOPE/@maxx"));
        assertEquals("Roads", xp(axl, getLayout + "DATAFRAME/LAYERLIST/LAYERDEF[@id='0']/@name"));

        LayoutOutput output = new LayoutOutput();
        output.setFileType("png");
        // Setting the output on the same layout object and building again adds PROPERTIES/OUTPUT,
        // with the file type as its type attribute.
        layout.setLayoutOutput(output);
        assertEquals("png", xp(new LayoutDocumentBuilder().constructRequest(collection), getLayout + "PROPERTIES/OUTPUT/@type"));
    }

    @Test
    void projectRequestCarriesCoordinateSystemsGeometriesAndSeparators() throws Exception {
        Project project = new Project();
        project.setCompact(true);
        CoordSys from = new CoordSys();
        from.setID(4326);
        CoordSys to = new CoordSys();
        to.setID(3857);
        project.setFromCoordsys(from);
        project.setToCoordsys(to);
        // Each geometry kind is passed as a one-element list; the checks below show each list
        // becoming its own ENVELOPE, POLYGON, POLYLINE or MULTIPOINT child of GET_PROJECT.
        project.setEnvelopeCollection(Arrays.asList(envelope(1, 2, 3, 4)));
        project.setPolygonCollection(Arrays.asList(polygonWithHole()));
        Path path = new Path();
        path.setPoints(points(0, 0, 1, 1, 2, 0));
        Polyline polyline = new Polyline();
        polyline.addPath(path);
        project.setPolylineCollection(Arrays.asList(polyline));
        project.setMultiPointCollection(Arrays.asList(points(5, 6)));
        project.setSeparators(new Separators());

        String axl = new ProjectDocumentBuilder().constructProjectRequest(project);
        // compact is true from setCompact, and the envelope attribute is expected as false.
        String element = "/ARCXML/REQUEST/GET_PROJECT[@compact='true'][@envelope='false']/";
        assertEquals("4326", xp(axl, element + "FROMCOORDSYS/@id"));
        assertEquals("3857", xp(axl, element + "TOCOORDSYS/@id"));
        assertEquals("4.0", xp(axl, element + "ENVELOPE/@maxy"));
        assertEquals("4", xp(axl, "count(" + element + "POLYGON/RING/POINT)"));
        // The hole's third point is (3,3), so its y reads 3.0.
        assertEquals("3.0", xp(axl, element + "POLYGON/RING/HOLE/POINT[3]/@y"));
        assertEquals("3", xp(axl, "count(" + element + "POLYLINE/PATH/POINT)"));
        assertEquals("6.0", xp(axl, element + "MULTIPOINT/POINT/@y"));
        // *[last()] picks the last child of GET_PROJECT, so SEPARATORS must be written after all
        // the geometries; a new Separators gives a semicolon as ts.
        assertEquals(";", xp(axl, element + "*[last()]/SEPARATORS/@ts"));
    }

    @Test
    void rasterInfoRequestCarriesLayerPointAndCoordinateSystem() throws Exception {
        ImageLayer relief = new ImageLayer("2", null, null);
        // The point and coordinate system go on the layer's raster object; the expected
        // GET_RASTER_INFO takes layerid from the layer and x and y from that object.
        relief.getRasterObject().setX(1.5);
        relief.getRasterObject().setY(2.5);
        CoordSys coordSys = new CoordSys();
        coordSys.setID(4326);
        relief.getRasterObject().setCoordSys(coordSys);

        String axl = new RasterInfoDocumentBuilder().constructRequest(relief);
        String element = "/ARCXML/REQUEST/GET_RASTER_INFO[@layerid='2'][@x='1.5'][@y='2.5']";
        assertEquals("4326", xp(axl, element + "/COORDSYS/@id"));
    }
}
