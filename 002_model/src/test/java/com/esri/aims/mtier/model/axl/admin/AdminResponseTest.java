/*
 * Feeds fixed admin answers to ServerHandler, ServiceHandler and VirtualServerHandler through one
 * parse helper, then reads the model objects each handler collects. The answers include cases the
 * handlers must tolerate: a SERVER outside any MACHINE, a non-numeric pixel count, a status in two
 * letter cases, and a service group with no RECYCLING or desc.
 */
package com.esri.aims.mtier.model.axl.admin;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.aims.mtier.model.admin.Server;
import com.esri.aims.mtier.model.admin.Service;
import com.esri.aims.mtier.model.admin.VirtualServer;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Admin answer handlers, fed through a namespace-aware SAX parser.
 */
class AdminResponseTest {

    /**
     * The factory is namespace-aware, so each element reaches the handler with its localName
     * filled in as well as its qName.
     */
    static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    @Test
    void serversAnswer() throws Exception {
        ServerHandler handler = new ServerHandler();
        parse("<ARCXML><RESPONSE><SERVERS><MACHINE name=\"host1\">"
            + "<SERVER id=\"c1\"><COMPONENT type=\"ImageServer\" version=\"\" access=\"PUBLIC\""
            + " runningthreads=\"2\" allowed=\"4\"/></SERVER></MACHINE>"
            + "<SERVER id=\"outside\"/></SERVERS></RESPONSE></ARCXML>", handler);

        // The SERVER outside MACHINE is expected to add neither a server nor a container, leaving
        // one server whose only container is c1.
        assertEquals(1, handler.getServers().size());
        Server server = handler.getServers().item(0);
        assertEquals("host1", server.getName());
        assertEquals("[c1]", server.getContainerIDs().toString());
        // getVirtualServerTypes holds arrays whose first entry is the component type.
        assertEquals("ImageServer", ((String[]) server.getVirtualServerTypes().get(0))[0]);
        String[] component = (String[]) server.getComponents("c1").get(0);
        // Each component comes back as a String array in the order type, version, access,
        // runningthreads, allowed.
        assertArrayEquals(new String[] {"ImageServer", "", "PUBLIC", "2", "4"}, component);
    }

    @Test
    void servicesAnswer() throws Exception {
        ServiceHandler handler = new ServiceHandler();
        parse("<ARCXML><RESPONSE><SERVICES>"
            + "<SERVICE name=\"world\" servicegroup=\"ImageServer1\" type=\"ImageServer\" version=\"\""
            + " access=\"PRIVATE\" status=\"enabled\"><XAP name=\"world.axs\"/>"
            + "<IMAGE type=\"png8\" path=\"out\" url=\"http://localhost/out\" pixelcount=\"bad\"/>"
            + "<CLEANUP interval=\"15\"/></SERVICE>"
            + "<SERVICE name=\"stopped\" servicegroup=\"g\" type=\"t\" version=\"\" access=\"PUBLIC\""
            + " status=\"DISABLED\"/></SERVICES></RESPONSE></ARCXML>", handler);

        assertEquals(2, handler.getServices().size());
        Service world = handler.getServices().item(0);
        assertEquals("world", world.getName());
        assertEquals("ImageServer1", world.getVirtualServerName());
        assertEquals(Service.PRIVATE, world.getAccess());
        // Lowercase "enabled" is expected as running, and uppercase "DISABLED" on the second
        // service as not running.
        assertTrue(world.isRunning());
        assertEquals("world.axs", world.getConfigFile());
        assertEquals("png8", world.getImageTypeString());
        assertEquals("out", world.getOutputDir());
        // A pixelcount of "bad" is expected to fall back to 0 rather than fail the parse.
        assertEquals(0, world.getPixelCount());
        assertEquals(15, world.getOutputCleanup());
        assertFalse(handler.getServices().item(1).isRunning());
    }

    @Test
    void serviceGroupsAnswer() throws Exception {
        VirtualServerHandler handler = new VirtualServerHandler();
        parse("<ARCXML><RESPONSE><SERVICEGROUPS>"
            + "<SERVICEGROUP name=\"ImageServer1\" type=\"ImageServer\" version=\"\" desc=\"maps\""
            + " access=\"PUBLIC\"><RECYCLING frequency=\"24\" referencehour=\"3\" referenceminute=\"30\"/>"
            + "<SERVER id=\"c1\" threads=\"4\"/><SERVER id=\"c2\" threads=\"-1\"/></SERVICEGROUP>"
            + "<SERVICEGROUP name=\"plain\" type=\"t\" access=\"PRIVATE\"/>"
            + "</SERVICEGROUPS></RESPONSE></ARCXML>", handler);

        assertEquals(2, handler.getVirtualServers().size());
        VirtualServer vs = handler.getVirtualServers().item(0);
        assertEquals("maps", vs.getDescription());
        assertEquals("PUBLIC", vs.getAccessString());
        assertEquals("24", vs.getRecyclingFrequency());
        assertEquals(4, vs.getThreadsForContainer("c1"));
        // A threads value of -1 is kept as it is.
        assertEquals(-1, vs.getThreadsForContainer("c2"));
        VirtualServer plain = handler.getVirtualServers().item(1);
        assertEquals("PRIVATE", plain.getAccessString());
        // The plain group has no RECYCLING element, so its recycling hour is expected as the
        // string "0".
        assertEquals("0", plain.getRecyclingHour());
    }
}
