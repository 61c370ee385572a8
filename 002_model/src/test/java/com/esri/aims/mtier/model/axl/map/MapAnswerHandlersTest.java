/*
 * Runs each map answer handler the way its callers do. The body is wrapped into an ARCXML
 * RESPONSE, parsed with a default SAX parser into a HandlerBase handler, and the model objects the
 * handler built are then walked and checked. The answers cover nesting the handlers must keep
 * apart: renderers inside renderers, holes inside rings, Base64 swatches split across text chunks,
 * and coordinate text whose separators come from the answer or from the caller. Each parse gets a
 * fresh handler, and settings such as enableTableDesc or setSeparators are applied before parse.
 */
package com.esri.aims.mtier.model.axl.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.aims.mtier.model.acetate.Points;
import com.esri.aims.mtier.model.acetate.Polygon;
import com.esri.aims.mtier.model.acetate.Polyline;
import com.esri.aims.mtier.model.acetate.Ring;
import com.esri.aims.mtier.model.arcmap.DataFrame;
import com.esri.aims.mtier.model.arcmap.DataFramesCollection;
import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.Layers;
import com.esri.aims.mtier.model.map.environment.Separators;
import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.aims.mtier.model.map.layer.ImageLayer;
import com.esri.aims.mtier.model.map.layer.geocode.AddressMatchInputs;
import com.esri.aims.mtier.model.map.layer.geocode.Result;
import com.esri.aims.mtier.model.map.layer.query.Records;
import com.esri.aims.mtier.model.map.layer.query.TableDesc;
import com.esri.aims.mtier.model.map.layer.renderer.Exact;
import com.esri.aims.mtier.model.map.layer.renderer.GroupRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.Range;
import com.esri.aims.mtier.model.map.layer.renderer.ScaleDependentRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.SimpleLabelRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.SimpleRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.ValueMapRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleLineSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.TextSymbol;
import com.esri.aims.mtier.model.map.layer.toc.TOCClass;
import com.esri.aims.mtier.model.map.layer.toc.TOCGroup;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

/**
 * Each answer handler fed an answer through a SAX parser, as its callers use it.
 */
class MapAnswerHandlersTest {

    /**
     * The method is generic in the handler type, so a test can construct, parse and keep the
     * handler in one expression. The factory keeps its defaults, so it is not namespace-aware, and
     * the HandlerBase overload of SAXParser.parse delivers the SAX1 callbacks.
     */
    static <H extends HandlerBase> H parse(String body, H handler) throws Exception {
        String xml = "<ARCXML version=\"1.1\"><RESPONSE>" + body + "</RESPONSE></ARCXML>";
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler;
    }

    /** The stand-in's service info form, plus nested renderers, label renderers and an image layer. */
    static final String SERVICE_INFO = "<SERVICEINFO><ENVIRONMENT><SEPARATORS cs=\",\" ts=\"|\"/></ENVIRONMENT>"
        + "<PROPERTIES><ENVELOPE minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\" name=\"Initial_Extent\"/>"
        + "<MAPUNITS units=\"decimal_degrees\"/><FEATURECOORDSYS id=\"4326\"/><FILTERCOORDSYS id=\"4326\"/></PROPERTIES>"
        + "<EXTENSION type=\"Geocode\"/><EXTENSION type=\"Extract\"/>"
        + "<LAYERINFO type=\"featureclass\" name=\"Cities\" id=\"0\" visible=\"true\"><FCLASS type=\"point\">"
        + "<ENVELOPE minx=\"1\" miny=\"2\" maxx=\"3\" maxy=\"4\"/><FIELD name=\"NAME\" type=\"12\" size=\"32\" precision=\"0\"/>"
        + "<FIELD name=\"POP\" type=\"4\" size=\"8\" precision=\"0\"/></FCLASS>"
        + "<SIMPLERENDERER><SIMPLEMARKERSYMBOL color=\"255,0,0\" type=\"star\" width=\"8\" usecentroid=\"true\"/>"
        + "</SIMPLERENDERER></LAYERINFO>"
        + "<LAYERINFO type=\"featureclass\" name=\"Countries\" id=\"1\" visible=\"false\"><FCLASS type=\"polygon\"/>"
        + "<GROUPRENDERER><VALUEMAPRENDERER lookupfield=\"POP\">"
        + "<EXACT value=\"1\"><SIMPLEPOLYGONSYMBOL fillcolor=\"0,0,255\" filltype=\"cross\"/></EXACT>"
        + "<RANGE lower=\"2\" upper=\"5\" label=\"few\"><SIMPLEPOLYGONSYMBOL fillcolor=\"0,255,0\"/></RANGE></VALUEMAPRENDERER>"
        + "<SCALEDEPENDENTRENDERER lower=\"1:1000\"><SIMPLELABELRENDERER field=\"NAME\">"
        + "<TEXTSYMBOL font=\"Arial\" printmode=\"allupper\"/></SIMPLELABELRENDERER></SCALEDEPENDENTRENDERER>"
        + "</GROUPRENDERER></LAYERINFO>"
        + "<LAYERINFO type=\"image\" name=\"Relief\" id=\"2\" visible=\"true\"><ENVELOPE minx=\"0\" miny=\"0\" maxx=\"10\" maxy=\"10\"/>"
        + "</LAYERINFO></SERVICEINFO>";

    @Test
    void serviceInfoGivesLayersWithTheirRendererTrees() throws Exception {
        ServiceInfoHandler h = parse(SERVICE_INFO, new ServiceInfoHandler());
        // The map envelope comes from the ENVELOPE in PROPERTIES, with maxx 180, not from a layer
        // envelope.
        assertEquals(180.0, h.getEnvelope().getMaxX());
        assertEquals(4326L, h.getFeatureCoordSys().getID());
        assertEquals(",", h.getSeparatorsCS());
        assertEquals("decimal_degrees", h.getMapUnits());
        // Extension types are joined with a comma after each one, so two EXTENSION elements give a
        // trailing comma.
        assertEquals("Geocode,Extract,", h.getExtensionType());

        Layers layers = h.getLayers();
        // The image layer counts as a layer too, so three LAYERINFO elements give layers at
        // indexes 0 to 2.
        assertEquals(3, layers.getCount());
        FeatureLayer cities = (FeatureLayer) layers.item(0);
        assertEquals("Cities", cities.getName());
        assertEquals("point", cities.getFeatureClass());
        assertEquals(4.0, cities.getEnvelope().getMaxY());
        TableDesc fields = cities.getRecordset().getTableDesc();
        assertEquals(2, fields.getFieldCount());
        // Field indexes are zero-based in FIELD order, so index 1 is POP.
        assertEquals("POP", fields.getFieldName(1));
        SimpleMarkerSymbol marker = (SimpleMarkerSymbol) ((SimpleRenderer) cities.getRenderer()).getSymbol();
        assertEquals("star", marker.getMarkerType());
        // The width attribute "8" is read as the long 8, and usecentroid "true" as a boolean.
        assertEquals(8L, marker.getWidth());
        assertTrue(marker.isUseCentroid());

        // group > value map > exact/range > symbol, and group > scale dependent > label renderer > text
        FeatureLayer countries = (FeatureLayer) layers.item(1);
        assertFalse(countries.isVisible());
        GroupRenderer group = (GroupRenderer) countries.getRenderer();
        // The group renderer keeps its two children in document order, with the value map renderer
        // at 0 and the scale-dependent renderer at 1.
        assertEquals(2, group.getCount());
        ValueMapRenderer valueMap = (ValueMapRenderer) group.getRenderer(0);
        assertEquals(2, valueMap.getCount());
        // The Exact and Range entries of the value map are read back by position through
        // getObject, each with its own polygon symbol.
        assertEquals("cross", ((SimplePolygonSymbol) ((Exact) valueMap.getObject(0)).getSymbol()).getFillType());
        assertEquals("0,255,0", ((SimplePolygonSymbol) ((Range) valueMap.getObject(1)).getSymbol()).getFillColor());
        SimpleLabelRenderer label = (SimpleLabelRenderer) ((ScaleDependentRenderer) group.getRenderer(1)).getRenderer();
        TextSymbol text = (TextSymbol) label.getSymbol();
        assertEquals("allupper", text.getPrintMode());
        // TEXTSYMBOL sets no blockout attribute, so getBlockout is expected to be null.
        assertNull(text.getBlockout());

        assertEquals(10.0, ((ImageLayer) layers.item(2)).getEnvelope().getMaxX());
    }

    @Test
    void arcMapServiceInfoGivesDataFramesWithRenderersAndSwatches() throws Exception {
        // The swatch is encoded here and split after seven characters with a newline and spaces
        // inserted. The handler must therefore join the text chunks and drop the whitespace before
        // decoding, and the assertion on the decoded bytes checks that round trip.
        String swatch = java.util.Base64.getEncoder().encodeToString("swatch-bytes".getBytes(StandardCharsets.UTF_8));
        ArcMapServiceInfoHandler h = parse("<SERVICEINFO><ENVIRONMENT><SEPARATORS cs=\":\" ts=\";\"/>"
            + "<IMAGELIMIT pixelcount=\"4000000\"/></ENVIRONMENT>"
            + "<LAYOUTINFO pageunits=\"inches\"><ENVELOPE minx=\"0\" miny=\"0\" maxx=\"11\" maxy=\"8.5\"/></LAYOUTINFO>"
            + "<DATAFRAMEINFO name=\"Layers\"><ENVELOPE minx=\"-10\" miny=\"-5\" maxx=\"10\" maxy=\"5\"/>"
            + "<MAPUNITS units=\"meters\"/><FEATURECOORDSYS id=\"32632\"/><IMAGESIZE width=\"400\" height=\"300\" dpi=\"96\"/>"
            + "<LAYERINFO type=\"featureclass\" name=\"Roads\" id=\"0\" visible=\"true\"><FCLASS type=\"line\"/>"
            + "<SIMPLERENDERER><SIMPLELINESYMBOL color=\"0,0,255\" width=\"2\" type=\"dash\"/></SIMPLERENDERER>"
            + "<TOC><TOCGROUP heading=\"Roads\"><TOCCLASS label=\"road\">" + swatch.substring(0, 7) + "\n  "
            + swatch.substring(7) + "\n</TOCCLASS></TOCGROUP></TOC></LAYERINFO>"
            + "<LAYERINFO type=\"featureclass\" name=\"Labels\" id=\"1\" visible=\"true\">"
            + "<SIMPLELABELRENDERER field=\"NAME\"><TEXTSYMBOL printmode=\"titlecaps\"/></SIMPLELABELRENDERER>"
            + "</LAYERINFO></DATAFRAMEINFO></SERVICEINFO>", new ArcMapServiceInfoHandler());
        DataFramesCollection frames = h.getDataFrameCollection();
        assertEquals(":", frames.getSeparators().getCS());
        // The image limit of 4000000 pixels comes from IMAGELIMIT in ENVIRONMENT and is held on
        // the frames collection, not on a frame.
        assertEquals(4000000L, frames.getImageLimit().getPixelCount());
        assertEquals("inches", frames.getLayoutObject().getPageUnits());
        assertEquals(8.5, frames.getLayoutObject().getLayoutEnvelope().getMaxY());

        assertEquals(1, frames.getDataFramesCount());
        DataFrame frame = frames.getDataFrame(0);
        assertEquals("Layers", frame.getID());
        assertEquals(10.0, frame.getMap().getEnvelope().getMaxX());
        assertEquals("meters", frame.getMap().getMapUnits());
        assertEquals(32632L, frame.getMap().getFeatureCoordSys().getID());
        assertEquals(400L, frame.getMap().getWidth());

        FeatureLayer roads = (FeatureLayer) frame.getMap().getLayers().item(0);
        SimpleLineSymbol line = (SimpleLineSymbol) ((SimpleRenderer) roads.getRenderer()).getSymbol();
        assertEquals("dash", line.getLineType());
        // TOC groups and their classes are read by position in document order on the layer.
        TOCGroup group = (TOCGroup) roads.getTOCGroups().get(0);
        assertEquals("Roads", group.getHeading());
        assertEquals("swatch-bytes", new String(((TOCClass) group.getTOCClasses().get(0)).getSwatch(), StandardCharsets.UTF_8));

        FeatureLayer labels = (FeatureLayer) frame.getMap().getLayers().item(1);
        // The Labels layer has no FCLASS, yet its label renderer and text symbol are still read.
        assertEquals("titlecaps", ((TextSymbol) ((SimpleLabelRenderer) labels.getRenderer()).getSymbol()).getPrintMode());
    }

    @Test
    void featuresAnswerGivesRecordsAndPolygonsWithHoles() throws Exception {
        FeaturesHandler h = new FeaturesHandler();
        // Enabled before parse so that getTableDesc below has the field names to return.
        h.enableTableDesc(true);
        // &#32; makes the parser hand the hole's text over in three chunks; the space between
        // them is the coordinate separator and must survive.
        parse("<FEATURES><FEATURE><ENVELOPE minx=\"0\" miny=\"0\" maxx=\"10\" maxy=\"10\"/>"
            + "<FIELDS><FIELD name=\"NAME\" value=\"Lake\"/><FIELD name=\"ID\" value=\"7\"/></FIELDS>"
            + "<POLYGON><RING><COORDS>0 0;10 0;10 10;0 0</COORDS>"
            + "<HOLE><COORDS>\n2 2;3&#32;2;3 3;2 2\n</COORDS></HOLE></RING></POLYGON></FEATURE>"
            + "<FEATURE><FIELDS><FIELD name=\"NAME\" value=\"Well\"/><FIELD name=\"ID\" value=\"8\"/></FIELDS>"
            + "<MULTIPOINT><POINT x=\"5\" y=\"6\"/></MULTIPOINT></FEATURE>"
            + "<FEATURECOUNT count=\"2\" hasmore=\"false\"/></FEATURES>", h);

        // Each FEATURE gives one Records, and field values are read by position in FIELDS order,
        // so NAME is 0 and ID is 1.
        Vector records = h.getRecordsVector();
        assertEquals(2, records.size());
        assertEquals("7", ((Records) records.get(0)).getFieldValue(1));
        assertEquals("Well", ((Records) records.get(1)).getFieldValue(0));
        assertEquals("ID", h.getTableDesc().getFieldName(1));
        // Only the first feature has an ENVELOPE, and the envelope vector holds it at index 0.
        assertEquals(10.0, ((Envelope) h.getEnvelopeVector().get(0)).getMaxX());

        Ring ring = ((Polygon) h.getPolygons().iterator().next()).getRing(0);
        // The ring and its hole are kept apart: four outer points and four hole points.
        assertEquals(4, ring.getPoints().getCount());
        Points hole = ring.getHole(0).getPoints();
        assertEquals(4, hole.getCount());
        // Point 1 of the hole is "3 2", rebuilt from the three chunks as x 3 and y 2.
        assertEquals(3.0, hole.getPointObject(1).getX());
        assertEquals(2.0, hole.getPointObject(1).getY());
        assertEquals(6.0, ((Points) h.getMultipoints().iterator().next()).getPointObject(0).getY());
        // FEATURECOUNT count "2" and hasmore "false" give the feature count and the has-more flag.
        assertEquals(2, h.getFeaturesCount());
        assertFalse(h.getHasMore());
    }

    @Test
    void geometryStreamGivesRingsWithTheirHoles() throws Exception {
        // Here the geometry comes as POINT elements, not COORDS text, and the HOLE sits inside
        // RING after the ring's own points.
        GeometryRecordsetHandler h = parse("<POLYGON><RING><POINT x=\"0\" y=\"0\"/><POINT x=\"4\" y=\"0\"/>"
            + "<POINT x=\"4\" y=\"4\"/><HOLE><POINT x=\"1\" y=\"1\"/><POINT x=\"2\" y=\"1\"/><POINT x=\"2\" y=\"2\"/></HOLE>"
            + "</RING></POLYGON><POLYLINE><PATH><POINT x=\"0\" y=\"0\"/><POINT x=\"1\" y=\"1\"/></PATH></POLYLINE>",
            new GeometryRecordsetHandler());
        Vector geometry = h.getGeometry();
        Ring ring = ((Polygon) geometry.get(0)).getRing(0);
        // The ring holds only its own three points, and the hole's points go to the hole, whose
        // third point has y 2.
        assertEquals(3, ring.getPoints().getCount());
        assertEquals(2.0, ring.getHole(0).getPoints().getPointObject(2).getY());
        // Geometry objects come back in document order, so the polyline is at index 1 after the
        // polygon.
        assertEquals(2, ((Polyline) geometry.get(1)).getPath(0).getPoints().getCount());
    }

    @Test
    void projectAnswerUsesTheSeparatorsSet() throws Exception {
        ProjectHandler h = new ProjectHandler();
        Separators separators = new Separators();
        separators.setCS(",");
        separators.setTS(" ");
        // The separators are set on the handler before parse, a comma between x and y and a space
        // between points, because this answer carries no SEPARATORS of its own.
        h.setSeparators(separators);
        parse("<PROJECT><ENVELOPE minx=\"1\" miny=\"2\" maxx=\"3\" maxy=\"4\"/>"
            + "<POLYLINE><PATH><COORDS>1,2 3,4 5,6</COORDS></PATH></POLYLINE><MULTIPOINT><COORDS>7,8</COORDS></MULTIPOINT>"
            + "<POLYGON><RING><POINT x=\"0\" y=\"0\"/><POINT x=\"9\" y=\"0\"/><POINT x=\"9\" y=\"9\"/>"
            + "<HOLE><COORDS>1,1 2,1&#32;2,2</COORDS></HOLE></RING></POLYGON></PROJECT>", h);
        assertEquals(3.0, ((Envelope) h.getEnvelopes().iterator().next()).getMaxX());
        Points path = ((Polyline) h.getPolylines().iterator().next()).getPath(0).getPoints();
        // "1,2 3,4 5,6" splits at the spaces into three tuples and each tuple at its comma, so the
        // third point is x 5, y 6.
        assertEquals(3, path.getCount());
        assertEquals(6.0, path.getPointObject(2).getY());
        assertEquals(8.0, ((Points) h.getMultipoints().iterator().next()).getPointObject(0).getY());
        Ring ring = ((Polygon) h.getPolygons().iterator().next()).getRing(0);
        assertEquals(3, ring.getPoints().getCount());
        // The ring built from POINT elements has three points. In the hole, the entity gives the
        // space that separates the second and third tuples, and it still splits them, giving three
        // hole points.
        assertEquals(3, ring.getHole(0).getPoints().getCount());
    }

    @Test
    void extractAndLayoutAnswersGiveExtentAndOutput() throws Exception {
        // The same ENVELOPE and OUTPUT body goes to both handlers. The extract handler gives flat
        // getters for the extent and the output; the layout handler gives an Envelope and a
        // LayoutOutput whose output url and file are filled from OUTPUT.
        String answer = "<ENVELOPE minx=\"1\" miny=\"2\" maxx=\"3\" maxy=\"4\"/>"
            + "<OUTPUT url=\"http://127.0.0.1/output/x.zip\" file=\"x.zip\"/>";
        ExtractHandler extract = parse("<EXTRACT>" + answer + "</EXTRACT>", new ExtractHandler());
        assertEquals(2.0, extract.getMinY());
        assertEquals("http://127.0.0.1/output/x.zip", extract.getExtractURL());
        assertEquals("x.zip", extract.getExtractFile());

        LayoutHandler layout = parse("<LAYOUT>" + answer + "</LAYOUT>", new LayoutHandler());
        assertEquals(4.0, layout.getEnvelope().getMaxY());
        assertEquals("http://127.0.0.1/output/x.zip", layout.getLayoutOutput().getOutputURL());
        assertEquals("x.zip", layout.getLayoutOutput().getFile());
    }

    @Test
    void geocodeAnswersGiveCandidatesAndInputs() throws Exception {
        // The SHAPEFIELD field has no FIELDVALUE and must be passed over without error. SCORE and
        // ADDRESSFOUND take their values from FIELDVALUE valuestring, and the POINT gives the
        // candidate's location.
        GeocodeHandler geocode = parse("<GEOCODE><FEATURE><FIELD name=\"SHAPEFIELD\"/>"
            + "<FIELD name=\"SCORE\"><FIELDVALUE valuestring=\"87\"/></FIELD>"
            + "<FIELD name=\"ADDRESSFOUND\"><FIELDVALUE valuestring=\"12 ELM ST\"/></FIELD>"
            + "<POINT x=\"1.5\" y=\"2.5\"/></FEATURE><GCCOUNT count=\"1\"/></GEOCODE>", new GeocodeHandler());
        Result result = geocode.getAddressMatchResults().getResult(0);
        // The score string "87" is read as the long 87.
        assertEquals(87L, result.getScore());
        assertEquals("12 ELM ST", result.getValue());
        assertEquals(2.5, result.getPointObject().getY());

        GeocodeInfoHandler info = parse("<SERVICEINFO><LAYERINFO name=\"Streets\" id=\"3\">"
            + "<GCSTYLE name=\"US_Addr\" sideoffset=\"20\" spellingsensitivity=\"80\">"
            + "<GCINPUT id=\"STREET\" type=\"street\" label=\"Street\" width=\"30\" description=\"d\"/>"
            + "<GCINPUT id=\"ZONE\" type=\"zone\" label=\"ZIP\" width=\"5\" description=\"z\"/></GCSTYLE></LAYERINFO>"
            + "<LAYERINFO name=\"Parcels\" id=\"4\"/></SERVICEINFO>", new GeocodeInfoHandler());
        // Both LAYERINFO elements give a layer, though only Streets has a GCSTYLE.
        assertEquals(2, info.getLayerVectorCount());
        AddressMatchInputs inputs = info.getFeatureLayer(0).getAddressMatchInputs();
        assertEquals("3", info.getFeatureLayer(0).getID());
        assertEquals("US_Addr", inputs.getStyle());
        // spellingsensitivity "80" is held as an Integer, and labels are read by GCINPUT position,
        // so ZIP is at 1.
        assertEquals(80, inputs.getSpellingSensitivity().intValue());
        assertEquals("ZIP", inputs.getLabel(1));
        // A layer without GCSTYLE has null address match inputs, not an empty set.
        assertNull(info.getFeatureLayer(1).getAddressMatchInputs());
    }
}
