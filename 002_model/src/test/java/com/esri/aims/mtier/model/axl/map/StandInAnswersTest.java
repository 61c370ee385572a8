/*
 * Sends a GET_IMAGE request over TCP to the map server that the Servers extension starts for this
 * class, parses the answer with ImageHandler, and checks the extent, map URL and legend URL it
 * collected. The extension field is static, so one server serves every test in the class.
 */
package com.esri.aims.mtier.model.axl.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.wms.Servers;
import com.esri.wms.io.ConnectionProxy;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.xml.sax.InputSource;

/**
 * The image answer of the stand-in map server (started on free loopback ports, with its World
 * service), read over TCP and parsed into the model.
 */
class StandInAnswersTest {

    @RegisterExtension
    static Servers servers = new Servers(false);

    @Test
    void image() throws Exception {
        // The request asks for a LEGEND, and its envelope's maxy of 90 is what getMaxY is expected
        // to report from the answer.
        String answer = ConnectionProxy.send("127.0.0.1", "World", servers.mapServer.getTcpPort(), ConnectionProxy.TCP,
            "<ARCXML version=\"1.1\"><REQUEST><GET_IMAGE><PROPERTIES><ENVELOPE minx=\"-180\" miny=\"-90\" maxx=\"180\""
            + " maxy=\"90\"/><IMAGESIZE width=\"200\" height=\"100\"/><LEGEND/></PROPERTIES></GET_IMAGE></REQUEST></ARCXML>");
        ImageHandler image = new ImageHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(answer)), image);
        assertEquals(90.0, image.getMaxY());
        assertTrue(image.getMapURL().startsWith("http://"), image.getMapURL());
        assertTrue(image.getLegendURL().endsWith(".png"), image.getLegendURL());
    }
}
