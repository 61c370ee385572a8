package com.esri.aims.mtier.model.axl.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.aims.mtier.model.acetate.Points;
import com.esri.aims.mtier.model.map.layer.FeatureLayer;
import com.esri.aims.mtier.model.map.layer.query.Records;
import com.esri.aims.mtier.model.map.layer.renderer.SimpleRenderer;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimpleMarkerSymbol;
import com.esri.aims.mtier.model.map.layer.renderer.symbol.SimplePolygonSymbol;
import com.esri.wms.io.ConnectionProxy;
import java.io.File;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import mapserver.MapServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

/**
 * The service info, image and features answers of the stand-in map server (started here on free
 * loopback ports, with its World service), read over TCP and parsed into the model.
 */
class StandInAnswersTest {

    @TempDir
    static File output;
    static MapServer mapServer;

    @BeforeAll
    static void start() throws Exception {
        mapServer = new MapServer(new File("stubs/mapserver/mapdata.xml"), output, 0, 0, 0, 10);
        mapServer.start();
    }

    @AfterAll
    static void stop() {
        mapServer.stop();
    }

    static <H extends HandlerBase> H ask(String request, H handler) throws Exception {
        String answer = ConnectionProxy.send("127.0.0.1", "World", mapServer.getTcpPort(), ConnectionProxy.TCP,
            "<ARCXML version=\"1.1\"><REQUEST>" + request + "</REQUEST></ARCXML>");
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(answer)), handler);
        return handler;
    }

    @Test
    void serviceInfo() throws Exception {
        ServiceInfoHandler info = ask("<GET_SERVICE_INFO/>", new ServiceInfoHandler());
        assertEquals(-180.0, info.getEnvelope().getMinX());
        assertEquals(4326L, info.getFeatureCoordSys().getID());
        assertEquals(3, info.getLayers().getCount());
        FeatureLayer countries = (FeatureLayer) info.getLayers().item(0);
        assertEquals("Countries", countries.getName());
        assertEquals("polygon", countries.getFeatureClass());
        assertEquals("AREA", countries.getRecordset().getTableDesc().getFieldName(1));
        SimplePolygonSymbol fill = (SimplePolygonSymbol) ((SimpleRenderer) countries.getRenderer()).getSymbol();
        assertEquals("150,200,110", fill.getFillColor());
        FeatureLayer cities = (FeatureLayer) info.getLayers().item(2);
        assertEquals("200,40,40", ((SimpleMarkerSymbol) ((SimpleRenderer) cities.getRenderer()).getSymbol()).getColor());
    }

    @Test
    void image() throws Exception {
        ImageHandler image = ask("<GET_IMAGE><PROPERTIES><ENVELOPE minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/>"
            + "<IMAGESIZE width=\"200\" height=\"100\"/><LEGEND/></PROPERTIES></GET_IMAGE>", new ImageHandler());
        assertEquals(90.0, image.getMaxY());
        assertTrue(image.getMapURL().startsWith("http://"), image.getMapURL());
        assertTrue(new File(image.getMapFile()).isFile());
        assertTrue(image.getLegendURL().endsWith(".png"), image.getLegendURL());
    }

    @Test
    void features() throws Exception {
        FeaturesHandler features = new FeaturesHandler();
        features.enableTableDesc(true);
        ask("<GET_FEATURES compact=\"false\" featurelimit=\"2\"><LAYER id=\"2\"/><SPATIALQUERY><SPATIALFILTER>"
            + "<ENVELOPE minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/></SPATIALFILTER></SPATIALQUERY>"
            + "</GET_FEATURES>", features);
        assertEquals(2, features.getFeaturesCount());
        assertTrue(features.getHasMore());
        assertEquals(2, features.getRecordsVector().size());
        assertEquals("NAME", features.getTableDesc().getFieldName(0));
        assertEquals("Alpha", ((Records) features.getRecordsVector().get(0)).getFieldValue(0));
        Points first = (Points) features.getMultipoints().iterator().next();
        assertEquals(-60.0, first.getPointObject(0).getX());
    }
}
