/*
 * Drives WMS requests through the servlet running in embedded Jetty, as Servers starts it, against
 * the in-process map server, and checks the images and exception reports that come back. The World
 * service's capabilities are written to disk once, before any test, through a CapabilitiesReply
 * that asks the map server for its service info. Each test builds a query, sends it with get, and
 * reads the answer either with image, which checks the content type before decoding, or with body.
 * A few tests call MapReplyBuilder's SAX handler or LegendReplyBuilder directly, with no servlet
 * in between.
 */
package com.esri.wms;

import static com.esri.wms.Servers.body;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.xml.sax.helpers.AttributesImpl;

/**
 * GetMap (plain and with SLD), GetLegend and the exception replies, through the servlet as web.xml
 * joins it, against the stand-in map server, with the World service's capabilities on disk.
 */
class GetMapTest
{
    @RegisterExtension
    static Servers servers = new Servers(true);

    @BeforeAll
    static void capabilitiesOnDisk() throws Exception
    {
        // Asks for service info with renderer="false", so the map server leaves out each layer's
        // SIMPLERENDERER, and points the reply at the map server's TCP port and at the servlet's
        // URL.
        CapabilitiesReply capabilities = new CapabilitiesReply("World",
            "<ARCXML version=\"1.1\"><REQUEST><GET_SERVICE_INFO renderer=\"false\" /></REQUEST></ARCXML>",
            new XmlExceptionReply("1.1.1"), new AppServerProxy("localhost", servers.mapServer.getTcpPort()),
            "wms_capabilities_111.xsl", "1.1.1", servers.servletUrl);
        // The assertion expects createCapabilitiesOnDisk to answer "true" once the file is written
        // from the service-info document.
        assertEquals("true", capabilities.createCapabilitiesOnDisk(
            capabilities.getCapabilitiesServiceInfoDoc(new FeatureCoordSysNotFoundException[1])));
    }

    static HttpURLConnection get(String query) throws Exception
    {
        // The path after the servlet URL names the service, and the query follows it.
        return servers.get("/World" + query);
    }

    static BufferedImage image(HttpURLConnection connection, String contentType) throws Exception
    {
        // The content type is checked before decoding, so a text error report fails here with its
        // type and is never handed to ImageIO.
        assertEquals(contentType, connection.getContentType());
        try (InputStream in = connection.getInputStream())
        {
            return ImageIO.read(in);
        }
    }

    /** Whether the pixel is within a few steps (JPEG) of the colour. */
    static boolean near(BufferedImage image, int x, int y, Color color)
    {
        // The test sums the absolute channel differences and accepts anything under 40. For
        // example, pixel (210,35,45) against (200,40,40) gives 10+5+5 = 20, which passes. This
        // slack absorbs the shifts that JPEG compression introduces.
        Color pixel = new Color(image.getRGB(x, y));
        return Math.abs(pixel.getRed() - color.getRed()) + Math.abs(pixel.getGreen() - color.getGreen())
               + Math.abs(pixel.getBlue() - color.getBlue()) < 40;
    }

    /**
     * A 360x180 image of the -180..180 by -90..90 box gives one pixel per degree, and image rows
     * run downwards. So pixel (180,90) is longitude 0, latitude 0; pixel (90,90) is -90,0; and
     * pixel (50,90) is -130,0.
     */
    static final String MAP = "?VERSION=1.1.1&REQUEST=GetMap&SRS=EPSG:4326&BBOX=-180,-90,180,90&WIDTH=360&HEIGHT=180";

    @Test
    void getMapAnswersTheImageOfTheRequestedLayers() throws Exception
    {
        // BGCOLOR makes every pixel that no feature covers blue, which is what lets the second
        // check tell that layer 0 was left out.
        BufferedImage map = image(get(MAP + "&LAYERS=2&FORMAT=image/png&BGCOLOR=0x0000FF"), "image/png");
        assertEquals(360, map.getWidth());
        assertEquals(180, map.getHeight());
        assertTrue(near(map, 180, 90, new Color(200, 40, 40)));   // the city at 0,0
        assertTrue(near(map, 90, 90, Color.BLUE));                // no country: only layer 2 is drawn
    }

    @Test
    void getMapWithSldDrawsItsNamedLayers() throws Exception
    {
        // The SLD is written into the temporary folder and passed as a file: URI, so the servlet
        // reads it by URL rather than from the query.
        File sld = new File(servers.dir, "lakes.sld");
        Files.writeString(sld.toPath(), "<sld:StyledLayerDescriptor version=\"1.0.0\" xmlns:sld=\"http://www.opengis.net/sld\">"
            + "<sld:NamedLayer><sld:Name>1</sld:Name></sld:NamedLayer></sld:StyledLayerDescriptor>");
        // There is no LAYERS parameter here; the layers drawn come only from the SLD's NamedLayer.
        // The short FORMAT "jpeg" still yields image/jpeg.
        BufferedImage map = image(get(MAP + "&FORMAT=jpeg&BGCOLOR=0x00FF00&SLD=" + sld.toURI()), "image/jpeg");
        assertEquals(360, map.getWidth());
        assertTrue(near(map, 90, 90, new Color(70, 130, 220)));   // the lake
        assertTrue(near(map, 50, 90, Color.GREEN));               // no country: only layer 1 is drawn

        // The closing tag NamedLayr does not match NamedLayer, so the document is not well-formed
        // XML.
        Files.writeString(sld.toPath(), "<StyledLayerDescriptor><NamedLayer><Name>1</Name></NamedLayr></StyledLayerDescriptor>");
        String report = body(get(MAP + "&FORMAT=jpeg&LAYERS=1&SLD=" + sld.toURI()));
        // The report must name the SLD's URL exactly as it was sent.
        assertTrue(report.contains("Malformed SLD at URL : " + sld.toURI()), report);
    }

    @Test
    void getMapWithSldTakesOnlyTheNamedLayersOwnNames() throws Exception
    {
        File sld = new File(servers.dir, "named.sld");
        // The descriptor's Name and the style's Name are also Name elements, but only the Name
        // directly under each NamedLayer may count as a layer.
        Files.writeString(sld.toPath(), "<StyledLayerDescriptor><Name>Lakes and cities</Name>"
            + "<NamedLayer><Name>1</Name><UserStyle><Name>blue</Name></UserStyle></NamedLayer>"
            + "<NamedLayer><Name>2</Name></NamedLayer></StyledLayerDescriptor>");
        // Although the SLD names layers 1 and 2, the asserts expect LAYERS=2 to leave only layer 2
        // drawn.
        BufferedImage map = image(get(MAP + "&FORMAT=jpeg&BGCOLOR=0x00FF00&LAYERS=2&SLD=" + sld.toURI()), "image/jpeg");
        assertTrue(near(map, 180, 90, new Color(200, 40, 40)));   // the city at 0,0
        assertTrue(near(map, 90, 90, Color.GREEN));               // no lake: only layer 2 is drawn
    }

    @Test
    void getMapSendsTheBboxWithDecimalPointsInAnyLocale() throws Exception
    {
        Locale locale = Locale.getDefault();
        // With the German locale, the JVM's default number formatting writes -180.5 as -180,5. The
        // request passes only if the envelope sent to the map server keeps decimal points;
        // otherwise the answer is not a PNG.
        Locale.setDefault(Locale.GERMANY);
        try
        {
            image(get("?VERSION=1.1.1&REQUEST=GetMap&SRS=EPSG:4326&BBOX=-180.5,-90,180.5,90&WIDTH=360&HEIGHT=180"
                + "&LAYERS=2&FORMAT=image/png"), "image/png");
        }
        finally
        {
            // The default locale is JVM-wide, so it is restored here to keep later tests
            // unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    void mapAnswerOutputWithoutUrlAnswersTheError() throws Exception
    {
        XmlExceptionReply error = new XmlExceptionReply("1.1.1");
        // MapReplyBuilder is given null because only the handler's parsing is exercised here.
        MapReplyBuilder.MapContentHandler handler = new MapReplyBuilder(null).new MapContentHandler(error);
        handler.startElement("", "OUTPUT", "OUTPUT", new AttributesImpl());
        assertSame(error, handler.getReply());
        assertEquals("Missing url attribute in OUTPUT tag", error._errorString);
    }

    @Test
    void mapAnswerErrorTextInPiecesIsKeptWhole() throws Exception
    {
        XmlExceptionReply error = new XmlExceptionReply("1.1.1");
        MapReplyBuilder.MapContentHandler handler = new MapReplyBuilder(null).new MapContentHandler(error);
        handler.startElement("", "ERROR", "ERROR", new AttributesImpl());
        // SAX may deliver one text node in several chunks. Here the text arrives in 14 and then 10
        // characters (the lengths of the two strings), and endElement must join them.
        handler.characters("Layer '7' does".toCharArray(), 0, 14);
        handler.characters(" not exist".toCharArray(), 0, 10);
        handler.endElement("", "ERROR", "ERROR");
        assertEquals("Layer '7' does not exist", error._errorString);
    }

    @Test
    void getLegendAnswersTheLegendImage() throws Exception
    {
        // GetLegend takes its box as ENV rather than BBOX; the legend comes back as a JPEG.
        BufferedImage legend = image(get("?REQUEST=GetLegend&ENV=-180,-90,180,90&LAYERS=0,2"), "image/jpeg");
        assertTrue(near(legend, 20, 15, new Color(150, 200, 110)), "the countries' swatch");
    }

    @Test
    void getLegendReadsItsQueryUrlDecoded() throws Exception
    {
        // %2C is an encoded comma. The same swatch as in the previous test shows that ENV and
        // LAYERS are split only after decoding.
        BufferedImage legend = image(get("?REQUEST=GetLegend&ENV=-180%2C-90%2C180%2C90&LAYERS=0%2C2"), "image/jpeg");
        assertTrue(near(legend, 20, 15, new Color(150, 200, 110)), "the countries' swatch");
    }

    @Test
    void inImageExceptionIsTheTextDrawnInAJpeg() throws Exception
    {
        // Layer 7 does not exist. The in-image exception is not the requested 360x180 but a strip
        // under 40 pixels high, holding the message text.
        BufferedImage error = image(get(MAP + "&LAYERS=7&FORMAT=image/jpeg&EXCEPTIONS=application/vnd.ogc.se_inimage"),
            "image/jpeg");
        assertTrue(error.getWidth() != 360 && error.getHeight() < 40, error.getWidth() + "x" + error.getHeight());
    }

    @Test
    void blankExceptionIsAJpegOfTheRequestSizeInBgcolor() throws Exception
    {
        // This uses the 1.0.0 spelling (WMTVER, REQUEST=map). A BLANK exception is an image of the
        // requested 50x30 size, filled with BGCOLOR red.
        BufferedImage blank = image(get("?WMTVER=1.0.0&REQUEST=map&SRS=EPSG:4326&BBOX=-180,-90,180,90&WIDTH=50&HEIGHT=30"
            + "&LAYERS=7&FORMAT=jpeg&EXCEPTIONS=BLANK&BGCOLOR=0xFF0000"), "image/jpeg");
        assertEquals(50, blank.getWidth());
        assertEquals(30, blank.getHeight());
        assertTrue(near(blank, 25, 15, Color.RED));
    }

    @Test
    void exceptionInPngIsAskedOfTheMapServer() throws Exception
    {
        // With a PNG format, the error image keeps the requested 360x180 size, unlike the JPEG
        // strip above.
        BufferedImage error = image(get(MAP + "&LAYERS=7&FORMAT=image/png&EXCEPTIONS=application/vnd.ogc.se_inimage"),
            "image/png");
        assertEquals(360, error.getWidth());
        assertEquals(180, error.getHeight());
    }

    @Test
    void inImageExceptionIsAJpegWhateverTheFormat() throws Exception
    {
        // An unsupported format still gives the in-image exception, and that exception is a JPEG.
        BufferedImage error = image(get(MAP + "&LAYERS=0&FORMAT=image/tiff&EXCEPTIONS=application/vnd.ogc.se_inimage"),
            "image/jpeg");
        assertTrue(error.getHeight() < 40);
    }

    @Test
    void exceptionImageTheMapServerCannotDrawIsAnError() throws Exception
    {
        // With WIDTH=0 the map server refuses the IMAGESIZE with an ERROR, so no error image can
        // be drawn and the servlet answers HTTP 500.
        HttpURLConnection connection = get(MAP.replace("WIDTH=360", "WIDTH=0")
            + "&LAYERS=0&FORMAT=image/png&EXCEPTIONS=application/vnd.ogc.se_inimage");
        assertEquals(500, connection.getResponseCode());
    }

    @Test
    void exceptionReportIsInUtf8() throws Exception
    {
        // %C3%A4 is ä in UTF-8. The BBOX number parse fails and its message quotes the input.
        // Because body decodes as UTF-8, the match holds only if the report was written in UTF-8.
        String report = body(get(MAP.replace("BBOX=-180,-90,180,90", "BBOX=1,%C3%A4,3,4") + "&LAYERS=0&FORMAT=image/png"));
        assertTrue(report.contains("For input string: &quot;\u00e4&quot;"), report);
    }

    @Test
    void legendFromAnUnreachableMapServerAnswersTheError() throws Exception
    {
        int port;
        // Binding port 0 takes a free port; closing the socket leaves that port with no listener,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        XmlExceptionReply errorReply = new XmlExceptionReply("1.1.1");
        // When the connection fails, sendLegendRequest must answer with the same error reply it
        // was handed.
        assertSame(errorReply, new LegendReplyBuilder(new AppServerProxy("127.0.0.1", port))
            .sendLegendRequest(errorReply, "World", "<ARCXML version=\"1.1\"><REQUEST><GET_IMAGE /></REQUEST></ARCXML>"));
    }

    @Test
    void legendOfAnUnknownLayerAnswersTheMapServersError() throws Exception
    {
        String report = body(get("?REQUEST=GetLegend&ENV=-180,-90,180,90&LAYERS=7"));
        // The map server's message reaches the report with its apostrophes escaped as &apos;.
        assertTrue(report.contains("Layer &apos;7&apos; does not exist"), report);
    }

    /**
     * Each row adds one parameter to the one before it, so each expected text is the first check
     * the servlet fails. The order runs VERSION, LAYERS, SRS, BBOX (count, then minx below maxx,
     * then miny below maxy, then numbers), WIDTH, HEIGHT, FORMAT, style, layer. In BBOX=3,2,1,4,
     * minx 3 exceeds maxx 1.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "REQUEST=GetMap                                                   | Missing VERSION",
        "VERSION=1.1.1&REQUEST=GetMap                                     | Missing LAYERS parameter or value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0                            | Missing SRS parameter or value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:9999              | code=\"InvalidSRS\"",
        "WMTVER=1.0.0&REQUEST=map&LAYERS=0&SRS=EPSG:9999                  | code=\"InvalidSRS\"",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326              | Missing BBOX parameter or value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3   | Invalid BBOX value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=3,2,1,4 | maxx greater than or equal to minx",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,4,3,2 | maxy greater than or equal to miny",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,a,3,4 | Invalid BBOX value, NumberFormatException",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3,4 | Missing WIDTH parameter or value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3,4&WIDTH=0 | Invalid WIDTH value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3,4&WIDTH=9 | Missing HEIGHT parameter or value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3,4&WIDTH=9&HEIGHT=x | Invalid HEIGHT value, NumberFormatException",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3,4&WIDTH=9&HEIGHT=9 | Missing FORMAT parameter or value",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3,4&WIDTH=9&HEIGHT=9&FORMAT=image/tiff | code=\"InvalidFormat\"",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=0&SRS=EPSG:4326&BBOX=1,2,3,4&WIDTH=9&HEIGHT=9&FORMAT=png&STYLES=UndefinedStyle | code=\"StyleNotDefined\"",
        "VERSION=1.1.1&REQUEST=GetMap&LAYERS=7&SRS=EPSG:4326&BBOX=1,2,3,4&WIDTH=9&HEIGHT=9&FORMAT=image/png | code=\"LayerNotDefined\""
    })
    void eachMissingOrInvalidParameterAnswersItsException(String query, String expected) throws Exception
    {
        // HttpURLConnection's getInputStream throws for status 400 and above, so body succeeding
        // also shows that each report is sent with a success status.
        String report = body(get("?" + query));
        assertTrue(report.contains(expected), report);
    }
}
