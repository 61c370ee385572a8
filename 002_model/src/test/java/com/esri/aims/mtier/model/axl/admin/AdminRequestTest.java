/*
 * Checks the admin request builders end to end. Each test fills a Service or VirtualServer through
 * the imageService or group fixture, turns it into request text with ServiceRequestBuilder,
 * VirtualServerRequestBuilder or AdminElementFactory, and reads the text back through request. The
 * assertions read the one command element under REQUEST, which fixes the AXL shape the builders
 * must produce, including the private services and ZIP output an added service gets and how a
 * service group change splits into added, removed and rethreaded servers.
 */
package com.esri.aims.mtier.model.axl.admin;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.aims.mtier.model.admin.Service;
import com.esri.aims.mtier.model.admin.VirtualServer;
import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.ErrorAndWarningException;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Admin request builders: each result must be well-formed AXL carrying the values given.
 */
class AdminRequestTest {

    /**
     * Parsing the returned string is itself the well-formedness check, because malformed text
     * makes parse throw and fails the test. getElementsByTagName("*") lists the descendants of
     * REQUEST in document order, so item(0) is the command element, e.g. ADDSERVICE; a missing
     * REQUEST ends in a NullPointerException.
     */
    static Element request(String axl) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(axl.getBytes(StandardCharsets.UTF_8)));
        assertEquals("ARCXML", doc.getDocumentElement().getTagName());
        Element req = (Element) doc.getDocumentElement().getElementsByTagName("REQUEST").item(0);
        return (Element) req.getElementsByTagName("*").item(0);
    }

    /**
     * One image service shared by the service tests: only the version string and the config
     * contents change, so each test varies just the input it is about.
     */
    static Service imageService(String version, String config) {
        Service s = new Service();
        s.setName("world");
        s.setVirtualServer("ImageServer1", "ImageServer", version);
        s.setConfigFile("world.axs");
        s.setConfigContents(config);
        s.setOutputDir("out");
        s.setOutputURL("http://localhost/out");
        // The image type goes in as the int that getImageTypeInt gives for "JPG", and the add test
        // expects it back as the lowercase type "jpg".
        s.setImageType(Service.getImageTypeInt("JPG"));
        s.setPixelCount(1024);
        s.setOutputCleanup(10);
        return s;
    }

    /**
     * Counts PRIVATESERVICE elements at any depth under the command whose type attribute equals
     * type; getAttribute gives an empty string for a missing attribute, so such elements just do
     * not match.
     */
    static int privateServices(Element add, String type) {
        NodeList list = add.getElementsByTagName("PRIVATESERVICE");
        int n = 0;
        for (int i = 0; i < list.getLength(); i++) {
            if (type.equals(((Element) list.item(i)).getAttribute("type"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    void addServiceCarriesConfigEnvironmentAndExtensions() throws Exception {
        // A full config with a LOCALE and a layer EXTENSION of type Extract, so one request covers
        // the environment copy, the XAP text and the private services driven by extensions.
        String config = "<ARCXML version=\"1.1\"><CONFIG><ENVIRONMENT>"
            + "<LOCALE language=\"en\" country=\"US\"/><SCREEN dpi=\"96\"/></ENVIRONMENT>"
            + "<MAP><LAYER id=\"0\"><EXTENSION type=\"Extract\"/></LAYER></MAP></CONFIG></ARCXML>";
        Element add = request(ServiceRequestBuilder.constructAddServiceRequest(imageService("", config)));

        assertEquals("ADDSERVICE", add.getTagName());
        assertEquals("world", add.getAttribute("name"));
        assertEquals("ImageServer1", add.getAttribute("servicegroup"));
        assertEquals("10", ((Element) add.getElementsByTagName("CLEANUP").item(0)).getAttribute("interval"));
        Element locale = (Element) add.getElementsByTagName("LOCALE").item(0);
        assertEquals("US", locale.getAttribute("country"));
        assertEquals("ENVIRONMENT", locale.getParentNode().getNodeName());
        Element xap = (Element) add.getElementsByTagName("XAP").item(0);
        // The ext attribute is expected to be the suffix of the config file name set in
        // imageService, so world.axs gives axs.
        assertEquals("axs", xap.getAttribute("ext"));
        // markup right after <CONFIG> must reach the XAP text whole
        assertTrue(xap.getTextContent().startsWith("<ENVIRONMENT>"), xap.getTextContent());
        Element image = (Element) add.getElementsByTagName("IMAGE").item(0);
        assertEquals("jpg", image.getAttribute("type"));
        assertEquals("1024", image.getAttribute("pixelcount"));
        // The config lists only an Extract extension, yet one Query private service is expected
        // beside the one Extract.
        assertEquals(1, privateServices(add, "Query"));
        assertEquals(1, privateServices(add, "Extract"));
        // ZIP carries the service's output directory; the next test shows there is no ZIP when the
        // config lists only Query, and that Query is still not doubled.
        assertEquals("out", ((Element) add.getElementsByTagName("ZIP").item(0)).getAttribute("path"));
    }

    @Test
    void queryPrivateServiceRules() throws Exception {
        String listsQuery = "<CONFIG><MAP><EXTENSION type=\"Query\"/></MAP></CONFIG>";
        Element add = request(ServiceRequestBuilder.constructAddServiceRequest(imageService("", listsQuery)));
        assertEquals(1, privateServices(add, "Query"));
        assertEquals(0, add.getElementsByTagName("ZIP").getLength());

        Element arcMap = request(ServiceRequestBuilder.constructAddServiceRequest(
            imageService("ArcMap", "<CONFIG><MAP/></CONFIG>")));
        assertEquals(0, privateServices(arcMap, "Query"));

        // A config with another file suffix and non-XML contents is still accepted, still gets the
        // Query private service, and no parse error is expected from its contents.
        Service binary = imageService("", null);
        binary.setConfigFile("world.mxd");
        binary.setConfigContents("binary");
        assertEquals(1, privateServices(request(ServiceRequestBuilder.constructAddServiceRequest(binary)), "Query"));
    }

    @Test
    void customServiceAndServiceCommands() throws Exception {
        Service custom = imageService("", "<CONFIG><MAP/></CONFIG>");
        custom.setIsCustom(true);
        Element add = request(ServiceRequestBuilder.constructAddServiceRequest(custom));
        assertEquals("ADDCUSTOMSERVICE", add.getTagName());
        // For a custom service the config travels as the text of CSD, and its first child node
        // must hold the markup unchanged; getNodeValue reads a text node and a CDATA node alike.
        Element csd = (Element) add.getElementsByTagName("CSD").item(0);
        assertEquals("<CONFIG><MAP/></CONFIG>", csd.getFirstChild().getNodeValue());

        assertEquals("REMOVECUSTOMSERVICE", request(ServiceRequestBuilder.constructRemoveServiceRequest(custom)).getTagName());
        assertEquals("world", request(ServiceRequestBuilder.constructRemoveServiceRequest(imageService("", ""))).getAttribute("name"));
        assertEquals("a.b", request(ServiceRequestBuilder.constructStartServiceRequest("a.b")).getAttribute("name"));
        assertEquals("STOPSERVICE", request(ServiceRequestBuilder.constructStopServiceRequest("a.b")).getTagName());
        assertEquals("x", request(ServiceRequestBuilder.constructGetServicesRequest("x")).getAttribute("name"));
        assertFalse(request(ServiceRequestBuilder.constructGetServicesRequest()).hasAttribute("name"));
    }

    @Test
    void badConfigAndMissingAttributeAreReported() {
        // MAP is left unclosed, so the config is not well-formed. The builder is expected to
        // report this as ErrorAndWarningException with a message starting "0: ", not to let the
        // parser's own exception through.
        ErrorAndWarningException e = assertThrows(ErrorAndWarningException.class,
            () -> ServiceRequestBuilder.constructAddServiceRequest(imageService("", "<CONFIG><MAP></CONFIG>")));
        assertTrue(e.getMessage().startsWith("0: "), e.getMessage());
        // LOCALE needs a country
        assertThrows(ErrorAndWarningException.class, () -> ServiceRequestBuilder.constructAddServiceRequest(
            imageService("", "<CONFIG><ENVIRONMENT><LOCALE language=\"en\"/></ENVIRONMENT></CONFIG>")));
        // A null name given straight to an element-building call is expected as
        // AXLAttributeException, while the same gap in a Service passed to the add builder (below)
        // comes out as ErrorAndWarningException instead.
        assertThrows(AXLAttributeException.class, () -> ServiceRequestBuilder.constructStartServiceRequest(null));
        assertThrows(AXLAttributeException.class, () -> AdminElementFactory.createAddServiceElement("n", null, "*"));
        Service unnamed = imageService("", "<CONFIG><MAP/></CONFIG>");
        unnamed.setName(null);
        assertThrows(ErrorAndWarningException.class, () -> ServiceRequestBuilder.constructAddServiceRequest(unnamed));
    }

    @Test
    void changeServiceTags() throws Exception {
        assertEquals("CHANGESERVICE", AdminElementFactory.createChangeServiceElement("a", "g").getTagName());
        assertEquals("CHANGECUSTOMSERVICE", AdminElementFactory.createChangeCustomServiceElement("a", null).getTagName());
    }

    /**
     * ids and threads are parallel arrays read by the same index, so threads needs at least as
     * many entries as ids.
     */
    static VirtualServer group(String desc, String[] ids, int[] threads) {
        VirtualServer vs = new VirtualServer();
        vs.setName("ImageServer1");
        vs.setType("ImageServer");
        vs.setVersion("");
        vs.setAccess(VirtualServer.getAccessInt("public"));
        vs.setDescription(desc);
        vs.setRecyclingHour("3");
        vs.setRecyclingMinute("30");
        vs.setRecyclingFrequency("24");
        for (int i = 0; i < ids.length; i++) {
            vs.addContainer(ids[i], threads[i]);
        }
        return vs;
    }

    @Test
    void serviceGroupRequests() throws Exception {
        Element add = request(VirtualServerRequestBuilder.constructAddVirtualServerRequest(
            group("maps", new String[] {"m1"}, new int[] {4})));
        assertEquals("ADDSERVICEGROUP", add.getTagName());
        assertEquals("PUBLIC", add.getAttribute("access"));
        assertEquals("maps", add.getAttribute("desc"));
        assertEquals("30", ((Element) add.getElementsByTagName("RECYCLING").item(0)).getAttribute("referenceminute"));
        Element server = (Element) add.getElementsByTagName("SERVER").item(0);
        assertEquals("m1", server.getAttribute("id"));
        assertEquals("4", server.getAttribute("threads"));

        assertEquals("ImageServer1", request(VirtualServerRequestBuilder.constructRemoveVirtualServerRequest(
            group(null, new String[0], new int[0]))).getAttribute("name"));
        assertEquals("g", request(VirtualServerRequestBuilder.constructGetVirtualServerInfoRequest("g")).getAttribute("name"));
        assertEquals("GETSERVICEGROUPS", request(VirtualServerRequestBuilder.constructGetVirtualServerInfoRequest()).getTagName());
    }

    @Test
    void changeIsTheDiffOfOldAndNewGroup() throws Exception {
        // keep changes from 2 threads to 6, gone exists only in the old group, added exists only
        // in the new one, and same keeps 5 threads in both.
        VirtualServer oldGroup = group("old", new String[] {"keep", "gone", "same"}, new int[] {2, 3, 5});
        VirtualServer newGroup = group("new", new String[] {"keep", "added", "same"}, new int[] {6, 1, 5});
        // The request is the difference between the groups: one ADDSERVER for added with 1 thread,
        // one REMOVESERVER for gone, one CHANGETHREADS for keep with 6, and nothing for same. The
        // desc comes from the new group.
        Element change = request(VirtualServerRequestBuilder.constructChangeVirtualServerRequest(oldGroup, newGroup));

        assertEquals("CHANGESERVICEGROUP", change.getTagName());
        assertEquals("new", change.getAttribute("desc"));
        Element added = (Element) change.getElementsByTagName("ADDSERVER").item(0);
        assertEquals("added", added.getAttribute("id"));
        assertEquals("1", added.getAttribute("threads"));
        assertEquals("gone", ((Element) change.getElementsByTagName("REMOVESERVER").item(0)).getAttribute("id"));
        NodeList changed = change.getElementsByTagName("CHANGETHREADS");
        assertEquals(1, changed.getLength());
        assertEquals("keep", ((Element) changed.item(0)).getAttribute("id"));
        assertEquals("6", ((Element) changed.item(0)).getAttribute("threads"));
        assertEquals(1, change.getElementsByTagName("ADDSERVER").getLength());
        assertEquals(1, change.getElementsByTagName("REMOVESERVER").getLength());
    }
}
