/*
 * Drives the admin pages and capabilities requests over HTTP as an ordered story: the first method
 * creates the admin account, and the later ones log in with it, build and delete capabilities
 * files, check SERVICE handling, and save settings and watch them take effect. All methods share
 * one Servers instance, its saved settings and its capabilities folder, so each relies on what
 * earlier ones left behind and on the @Order sequence. browser, get and post stand in for a user's
 * browser, and loggedIn adds the login step; parse turns answers into DOM documents for checks by
 * element.
 */
package com.esri.wms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.wms.util.Cryptographer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.w3c.dom.Document;

/**
 * The admin pages and GetCapabilities as a user meets them: the servlet and its JSPs in an
 * embedded Jetty, the stand-in map server, both on free loopback ports. The webapp reads and
 * saves a copy of WMSEsrimap_prop in a temporary folder, which also holds the capabilities.
 * The first test sets the admin user the others log in with.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminPagesTest
{
    /**
     * Static, so JUnit registers the extension once for the class and every ordered method sees
     * the same servers and files.
     */
    @RegisterExtension
    static Servers servers = new Servers(true);

    /** A browser: keeps the session cookie. */
    static HttpClient browser()
    {
        // Each call gets its own CookieManager and so its own session; a fresh browser() is an
        // anonymous visitor, a kept one stays logged in.
        return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(new CookieManager()).build();
    }

    static String get(HttpClient browser, String query) throws Exception
    {
        // The query is appended to the servlet URL as given, so it must start with "?" and be
        // encoded already.
        return browser.send(HttpRequest.newBuilder(URI.create(servers.servletUrl + query)).build(),
                            HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Posts the form fields name, value, name, value... */
    static String post(HttpClient browser, String... fields) throws Exception
    {
        // Fields come in name/value pairs; an odd count makes fields[i + 1] throw, and names go in
        // unencoded.
        StringBuffer form = new StringBuffer();
        // Example: post(b, "request", "catalog", "username", "admin") sends
        // "request=catalog&username=admin".
        for (int i = 0; i < fields.length; i += 2)
        {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Posted to the bare servlet URL, so the request name comes only from the form body.
        return browser.send(HttpRequest.newBuilder(URI.create(servers.servletUrl))
                            .header("Content-Type", "application/x-www-form-urlencoded")
                            .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
                            HttpResponse.BodyHandlers.ofString()).body();
    }

    static HttpClient loggedIn() throws Exception
    {
        HttpClient browser = browser();
        // A successful login answers the catalog page, recognised by its World service cell.
        String page = post(browser, "request", "catalog", "username", "admin", "password", "s3cret");
        assertTrue(page.contains(">World</td>"), page);
        return browser;
    }

    static Document parse(String xml) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With external DTD loading off, a capabilities answer that declares a DTD parses without
        // fetching it.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    @Order(1)
    void firstVisitSetsTheAdminWhoseLoginShowsTheServices() throws Exception
    {
        // With no admin set yet, the catalog page offers the form that saves one.
        HttpClient browser = browser();
        String page = get(browser, "?request=catalog");
        assertTrue(page.contains("value=\"saveadminproperties\""), page);

        // Saving the admin also logs this browser in and shows the catalog with both services.
        page = post(browser, "request", "saveadminproperties", "adminUser", "admin", "adminPassword", "s3cret");
        assertTrue(page.contains(">World</td>") && page.contains(">Parks</td>"), page);
        // The password is saved in the settings file only in a form that Cryptographer decrypts
        // back to what was typed.
        String stored = servers.settings().getProperty("adminPassword");
        assertFalse(stored.contains("s3cret"));
        assertEquals("s3cret", new Cryptographer().decrypt(stored));

        // read back when the servlet starts again
        ServletHolder esrimap = servers.context.getServletHandler().getServlet("Esrimap");
        // Restarting the Jetty servlet holder makes the servlet start again from the saved
        // settings, after which new visitors get the login form and only the right password
        // passes.
        esrimap.stop();
        esrimap.start();
        assertTrue(get(browser(), "?request=catalog").contains("name=\"username\""));
        assertTrue(post(browser(), "request", "catalog", "username", "admin", "password", "wrong").contains("Login failed"));
        loggedIn();
    }

    @Test
    @Order(2)
    void updateWritesTheCapabilitiesOfEachVersionAndDeleteRemovesThem() throws Exception
    {
        // Update builds the capabilities files of World and answers the admin page with its map
        // preview.
        HttpClient browser = loggedIn();
        String page = get(browser, "?ServiceName=World&request=updatecapabilities");
        // the map preview of the admin page, from the 1.1.0 file
        assertTrue(page.contains("Esrimap?BBOX=-180,-90,180,90&WIDTH=400&HEIGHT=300&SRS=EPSG:4326&Layers=0,1,2,&"), page);
        assertTrue(page.contains("request=getmap&ServiceName=World\">view map</a>"), page);
        for (String version : new String[] { "1_0_0", "1_1_0", "1_1_1" })
        {
            assertTrue(new File(servers.serverDir + "World/capabilities_" + version + ".xml").exists(), version);
        }

        // by the request's version, 1.0.0 under its own request name; another version negotiates
        String[] versions = { "1.0.0", "1.1.0", "1.1.1", "1.1.1" };
        // 1.3.0 is above every version written, so it is answered with 1.1.1, the highest one;
        // 1.0.0 uses the old request name and WMTVER.
        String[] queries = { "capabilities&WMTVER=1.0.0", "GetCapabilities&VERSION=1.1.0&SERVICE=WMS",
                             "GetCapabilities&VERSION=1.1.1&SERVICE=WMS", "GetCapabilities&VERSION=1.3.0&SERVICE=WMS" };
        for (int i = 0; i < queries.length; i++)
        {
            // A fresh anonymous browser each time, so serving capabilities needs no login.
            String xml = get(browser(), "?ServiceName=World&REQUEST=" + queries[i]);
            // Links inside the document point back to this servlet with the service name, the
            // ampersand escaped as &amp;.
            assertTrue(xml.contains(servers.servletUrl + "?ServiceName=World&amp;"), xml);
            Document capabilities = parse(xml);
            assertEquals(versions[i], capabilities.getDocumentElement().getAttribute("version"));
            // The fifth Title in document order, the same in every version.
            assertEquals("Cities", capabilities.getElementsByTagName("Title").item(4).getTextContent());
        }

        // Delete removes the service's whole folder, after which the service is reported as not
        // available.
        page = get(browser, "?ServiceName=World&request=deletecapabilities");
        assertFalse(page.contains("view map"), page);
        assertFalse(new File(servers.serverDir + "World").exists());
        String report = get(browser(), "?ServiceName=World&REQUEST=GetCapabilities&VERSION=1.1.1&SERVICE=WMS");
        assertTrue(report.contains("Access to the specified service World is not available"), report);
    }

    @Test
    @Order(3)
    void serviceParameterIsCheckedFrom110On() throws Exception
    {
        // An empty Parks folder is enough to reach the SERVICE checks; the capabilities themselves
        // are made as the next method shows.
        new File(servers.serverDir + "Parks").mkdirs();
        String report = get(browser(), "?ServiceName=Parks&REQUEST=GetCapabilities&VERSION=1.1.1");
        // A 1.1.1 request without SERVICE gets an exception report of its own version.
        assertTrue(report.contains("<ServiceExceptionReport version=\"1.1.1\">"), report);
        assertTrue(report.contains("Missing SERVICE parameter"), report);
        report = get(browser(), "?ServiceName=Parks&REQUEST=GetCapabilities&VERSION=1.1.0&SERVICE=WFS");
        assertTrue(report.contains("Invalid SERVICE value"), report);
        // At 1.0.0 SERVICE is not checked, so even WFS gets the capabilities.
        report = get(browser(), "?ServiceName=Parks&REQUEST=GetCapabilities&VERSION=1.0.0&SERVICE=WFS");
        assertTrue(report.contains("<WMT_MS_Capabilities version=\"1.0.0\">"), report);
    }

    @Test
    @Order(4)
    void capabilitiesNotOnDiskAreMadeFromTheServiceInfo() throws Exception
    {
        // the service's folder is there, its capabilities file is not
        new File(servers.serverDir + "Parks").mkdirs();
        // Parks has a folder but no capabilities file, yet the answer lists EPSG:4326 and the
        // Campsites layer title.
        Document capabilities = parse(get(browser(), "?ServiceName=Parks&REQUEST=GetCapabilities&VERSION=1.1.1&SERVICE=WMS"));
        assertEquals("EPSG:4326", capabilities.getElementsByTagName("SRS").item(0).getTextContent());
        assertEquals("Campsites", capabilities.getElementsByTagName("Title").item(3).getTextContent());

        // a service the map server lacks answers its error
        new File(servers.serverDir + "Nosuch").mkdirs();
        // The map server's error text comes through in the report, its apostrophe escaped as
        // &apos;.
        String report = get(browser(), "?ServiceName=Nosuch&REQUEST=GetCapabilities&VERSION=1.1.1&SERVICE=WMS");
        assertTrue(report.contains("Nosuch&apos; does not exist"), report);
        // The admin update shows the same failure with its error code.
        String page = get(loggedIn(), "?ServiceName=Nosuch&request=updatecapabilities");
        assertTrue(page.contains("ERR3010:Service 'Nosuch' does not exist"), page);
    }

    @Test
    @Order(5)
    void settingsAreValidatedSavedAndTakeEffect() throws Exception
    {
        HttpClient browser = loggedIn();
        // The indexes used below: form[3] is enable, form[5] debug, form[13] capabilitiesDir, each
        // a value after its name.
        String[] form = { "request", "saveproperties", "enable", "false", "debug", "true", "errorLog", "file",
                          "appServerMachine", "localhost", "appServerClientPort", "" + servers.mapServer.getTcpPort(),
                          "capabilitiesDir", "", "defaultService", "World" };
        // An empty capabilities directory is refused.
        String page = post(browser, form);
        assertTrue(page.contains("Invalid Capabilities Directory"), page);

        File otherDir = new File(servers.dir, "other");
        // Any other folder under the temporary one is accepted.
        form[13] = otherDir.getPath();
        page = post(browser, form);
        assertTrue(page.contains("disabled"), page);
        // Saving the other settings keeps the admin password in the file, still decrypting to what
        // was typed.
        java.util.Properties saved = servers.settings();
        assertEquals(otherDir.getPath(), saved.getProperty("capabilitiesDir"));
        assertEquals("false", saved.getProperty("enable"));
        assertEquals("s3cret", new Cryptographer().decrypt(saved.getProperty("adminPassword")));

        // With enable false, service requests are refused with ERR3014.
        page = get(browser(), "?ServiceName=World&REQUEST=GetCapabilities&SERVICE=WMS");
        assertTrue(page.contains("ERR3014:Access Denied"), page);
        // With debug on and errorLog set to file, the request is logged to WMSEsrimap.log in the
        // capabilities directory just saved.
        String log = Files.readString(new File(otherDir, "WMSEsrimap.log").toPath());
        assertTrue(log.contains("WMS Request : ServiceName=World&REQUEST=GetCapabilities&SERVICE=WMS"), log);

        // Restores enable, debug and the capabilities folder so later methods find the service as
        // before.
        form[3] = "true";
        form[5] = "false";
        form[13] = new File(servers.dir, "capabilities").getPath();
        assertTrue(post(browser, form).contains(">World</td>"));
    }

    @Test
    @Order(6)
    void invalidSettingsAreShownAsTheyWereTyped() throws Exception
    {
        // A port holding markup makes the settings invalid.
        String page = post(loggedIn(), "request", "saveproperties", "appServerMachine", "localhost",
                           "appServerClientPort", "53<i>00</i>", "capabilitiesDir", servers.dir.getPath(), "defaultService", "World");
        // The typed value is shown back HTML-escaped rather than as markup.
        assertTrue(page.contains("AppServerClient Port: 53&lt;i&gt;00&lt;/i&gt; is not valid."), page);
    }

    @Test
    @Order(7)
    void capabilitiesRequestWithoutVersionTakesTheDefault() throws Exception
    {
        // Built directly with a null first argument, no servlet involved.
        CapabilitiesCommand command = new CapabilitiesCommand(null, "World", "wms_capabilities_111.xsl");
        // The request carries only REQUEST; with no VERSION the default version applies, and from
        // 1.1.0 on that means SERVICE is required.
        Reply reply = command.doRequest(new XmlExceptionReply("1.1.1"), Servers.request("REQUEST", "GetCapabilities"));
        assertEquals("Missing SERVICE parameter", ((XmlExceptionReply) reply)._errorString);
    }
}
