/*
 * Sends GetFeatureInfo requests for the World service through the deployed servlet and checks the
 * answers in plain text, XML and HTML, the empty answer and the exception reports. Two further
 * methods skip HTTP: getFeatures runs FeatureInfoCommand on a proxy request with a
 * FeatureInfoReply subclass that captures the GET_FEATURES text meant for the map server, so the
 * envelope, feature limit, layer and coordinate system can be checked. One Servers extension is
 * shared by all methods.
 */
package com.esri.wms;

import static com.esri.wms.Servers.body;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * GetFeatureInfo through the servlet as web.xml joins it, in an embedded Jetty, against the
 * stand-in map server; both on free loopback ports. On the World service's 360 x 180 map of the
 * whole earth one pixel is one degree: pixel (90, 90) lies on the country Westland and the lake
 * Blue Lake, pixel (10, 10) on empty ground.
 */
class FeatureInfoTest
{
    /**
     * Static, so the servers start once for all methods.
     */
    @RegisterExtension
    static Servers servers = new Servers(true);

    /**
     * The service is named in the path, /World; the bounding box spans 360 by 180 degrees over 360
     * by 180 pixels.
     */
    static final String WORLD = "/World?VERSION=1.1.1&REQUEST=GetFeatureInfo&SRS=EPSG:4326"
                                + "&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180&FEATURE_COUNT=5";

    @BeforeAll
    static void capabilitiesFolder()
    {
        // Runs before any request, since a service without its folder is reported as not
        // available.
        new File(servers.serverDir + "World").mkdirs();
    }

    static HttpURLConnection get(String query) throws Exception
    {
        return servers.get(WORLD + query);
    }

    @Test
    void plainAnswersTheFeatureUnderThePixel() throws Exception
    {
        // The plain answer lists the layer, the feature and its fields in a fixed indented layout.
        HttpURLConnection connection = get("&QUERY_LAYERS=0&X=90&Y=90&INFO_FORMAT=text/plain");
        String text = body(connection);
        assertEquals("text/plain", connection.getContentType());
        assertEquals("Layer: 0\n  Feature 1\n    AREA = 14400\n    NAME = Westland\n", text);
    }

    @Test
    void xmlAnswersBothQueryLayers() throws Exception
    {
        // Both query layers hit at pixel (90, 90), so the XML holds one Layer element for each.
        HttpURLConnection connection = get("&QUERY_LAYERS=0,1&X=90&Y=90&INFO_FORMAT=application/vnd.ogc.wms_xml");
        String xml = body(connection);
        assertEquals("application/vnd.ogc.wms_xml", connection.getContentType());
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(2, answer.getElementsByTagName("Layer").getLength(), xml);
        assertTrue(xml.contains("<Field name=\"NAME\" value=\"Westland\"/>"), xml);
        assertTrue(xml.contains("<Field name=\"NAME\" value=\"Blue Lake\"/>"), xml);
        assertTrue(xml.contains("<Field name=\"DEPTH\" value=\"40\"/>"), xml);
    }

    @Test
    void htmlAnswersTheFeatureInATable() throws Exception
    {
        HttpURLConnection connection = get("&QUERY_LAYERS=1&X=90&Y=90&INFO_FORMAT=text/html");
        String html = body(connection);
        assertEquals("text/html", connection.getContentType());
        assertTrue(html.contains("Layer: 1"), html);
        assertTrue(html.contains("<td>NAME</td><td>Blue Lake</td>"), html);
    }

    @Test
    void emptyGroundAnswersNoFeature() throws Exception
    {
        // No feature under the pixel gives an empty FeatureInfoResponse, with or without a
        // trailing newline.
        String xml = body(get("&QUERY_LAYERS=0,1,2&X=10&Y=10&INFO_FORMAT=text/xml"));
        assertTrue(xml.endsWith("<FeatureInfoResponse/>\n") || xml.endsWith("<FeatureInfoResponse/>"), xml);
    }

    @Test
    void errorsAnswerTheirException() throws Exception
    {
        // A non-numeric X gives an se_xml exception report.
        HttpURLConnection badX = get("&QUERY_LAYERS=0&X=abc&Y=90&INFO_FORMAT=text/plain");
        String report = body(badX);
        assertEquals("application/vnd.ogc.se_xml", badX.getContentType());
        assertTrue(report.contains("Invalid &apos;X&apos; value"), report);

        // Without QUERY_LAYERS the request is refused.
        report = body(get("&X=90&Y=90&INFO_FORMAT=text/plain"));
        assertTrue(report.contains("Missing QUERY_LAYERS parameter or value"), report);

        // One unknown layer fails the whole request; no answer for layer 0 is given in its place.
        report = body(get("&QUERY_LAYERS=0,9&X=90&Y=90&INFO_FORMAT=text/plain"));
        assertTrue(report.contains("<ServiceExceptionReport"), report);
        assertTrue(report.contains("GetFeatureInfo Error: Layer &apos;9&apos; does not exist"), report);
        assertFalse(report.contains("Westland"), report);
    }

    /**
     * The envelope sent to the map server: around the map point of the pixel, measured from the
     * image's upper left corner, three cells each way; a cell here is 1 wide and 2 high.
     */
    @Test
    void pixelBecomesAnEnvelopeOfThreeCellsEachWay() throws Exception
    {
        // Bbox 0,0,360,90 on 360 x 45 pixels: a cell is 360/360 = 1 wide and 90/45 = 2 high; pixel
        // (10, 5) is x = 10 and y = 90 - 5 * 2 = 80, so the envelope is 10 ± 3 = 7..13 by 80 ± 6 =
        // 74..86.
        Document request1 = getFeatures("0,0,360,90");
        Element getFeatures = (Element) request1.getElementsByTagName("GET_FEATURES").item(0);
        // featurelimit comes from FEATURE_COUNT, the layer id from QUERY_LAYERS and the coordinate
        // system id from SRS.
        assertEquals("4", getFeatures.getAttribute("featurelimit"));
        assertEquals("2", ((Element) request1.getElementsByTagName("LAYER").item(0)).getAttribute("id"));
        assertEquals("4326", ((Element) request1.getElementsByTagName("FILTERCOORDSYS").item(0)).getAttribute("id"));
        Element envelope = (Element) request1.getElementsByTagName("ENVELOPE").item(0);
        assertEquals(7, Double.parseDouble(envelope.getAttribute("minx")), 1e-9);
        assertEquals(13, Double.parseDouble(envelope.getAttribute("maxx")), 1e-9);
        assertEquals(74, Double.parseDouble(envelope.getAttribute("miny")), 1e-9);
        assertEquals(86, Double.parseDouble(envelope.getAttribute("maxy")), 1e-9);
    }

    /** One envelope with decimal points, in a locale writing decimal commas and when DecimalFormat is forced. */
    @Test
    void envelopeIsWrittenOnceWithDecimalPointsInAnyLocale() throws Exception
    {
        Locale locale = Locale.getDefault();
        try
        {
            Locale.setDefault(Locale.GERMANY);
            // German formatting writes decimal commas; bbox 0,0,3.6,0.9 gives cells of 0.01 by
            // 0.02, point (0.1, 0.8), minx 0.1 - 0.03 = 0.07 and maxy 0.8 + 0.06 = 0.86.
            Document german = getFeatures("0,0,3.6,0.9");
            Locale.setDefault(Locale.ENGLISH);
            // A static switch, reset in finally so other methods see the default.
            AppServerProxy.forceDecimalFormat = true;
            for (Document request : new Document[] {german, getFeatures("0,0,3.6,0.9")})
            {
                // Exactly one ENVELOPE in either request, and Double.parseDouble reads its numbers
                // only if they use decimal points.
                assertEquals(1, request.getElementsByTagName("ENVELOPE").getLength());
                Element envelope = (Element) request.getElementsByTagName("ENVELOPE").item(0);
                assertEquals(0.07, Double.parseDouble(envelope.getAttribute("minx")), 1e-9);
                assertEquals(0.86, Double.parseDouble(envelope.getAttribute("maxy")), 1e-9);
            }
        }
        finally
        {
            Locale.setDefault(locale);
            AppServerProxy.forceDecimalFormat = false;
        }
    }

    /** The GET_FEATURES request for pixel (10, 5) of a 360 x 45 map of bbox, layer 2, four features. */
    Document getFeatures(String bbox) throws Exception
    {
        // The parameters getFeatures passes; pixel (10, 5) of a 360 x 45 map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("VERSION", "1.1.1");
        params.put("QUERY_LAYERS", "2");
        params.put("SRS", "EPSG:4326");
        params.put("BBOX", bbox);
        params.put("WIDTH", "360");
        params.put("HEIGHT", "45");
        params.put("X", "10");
        params.put("Y", "5");
        params.put("FEATURE_COUNT", "4");
        // The proxy answers only getParameterNames and getParameter, from the map; every other
        // request method returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, method, args) ->
                method.getName().equals("getParameterNames") ? Collections.enumeration(params.keySet())
                : method.getName().equals("getParameter") ? params.get(args[0]) : null);
        // A one-element array, because the anonymous class can't assign a local variable but can
        // fill an array element.
        String[] axl = new String[1];
        FeatureInfoReply handler = new FeatureInfoReply(null)
        {
            // Captures the request text and hands back the error reply unchanged, so this override
            // contacts no map server.
            Reply buildFeatureInfoReply(ExceptionReply errorReply, String featureCount, String serviceUrl,
                String stylesheet, String format, String arcxmlRequest)
            {
                axl[0] = arcxmlRequest;
                return errorReply;
            }
        };
        // doRequest builds the GET_FEATURES text and passes it to the handler captured above.
        new FeatureInfoCommand(handler, "World", "wms_featureinfo.xsl").doRequest(new XmlExceptionReply("1.1.1"), request);
        // If the handler was never reached, axl[0] is still null and this line throws.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(axl[0].getBytes("UTF-8")));
    }
}
