package com.esri.wms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The servlet as web.xml joins it, in an embedded Jetty on a free loopback port.
 */
class EsrimapServletTest
{
    static Server server;
    static String servletUrl;

    @BeforeAll
    static void start() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext context = new WebAppContext();
        context.setResourceBase("003_wms/src/main/webapp");
        context.setExtraClasspath("target/classes");
        context.setParentLoaderPriority(true);
        context.setContextPath("/");
        server.setHandler(context);
        server.start();
        servletUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                     + "/com.esri.wms.Esrimap";
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.stop();
    }

    static HttpURLConnection get(String query) throws Exception
    {
        return (HttpURLConnection) new URL(servletUrl + query).openConnection();
    }

    static String body(HttpURLConnection connection) throws Exception
    {
        try (InputStream in = connection.getInputStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    void pingAnswersVersionBuildAndEnabled() throws Exception
    {
        String page = body(get("?cmd=ping"));
        assertTrue(page.contains("9.2.1<br>"), page);
        assertTrue(page.contains("Build Number 520.221"), page);
        assertTrue(page.contains("Enabled true"), page);
    }

    @Test
    void missingRequestAnswersTheReportOfTheVersion() throws Exception
    {
        HttpURLConnection v111 = get("?SERVICE=WMS&VERSION=1.1.1");
        String report = body(v111);
        assertEquals("application/vnd.ogc.se_xml", v111.getContentType());
        assertTrue(report.contains("<ServiceExceptionReport version=\"1.1.1\">"), report);
        assertTrue(report.contains("Missing mandatory REQUEST parameter"), report);

        HttpURLConnection v110 = get("?SERVICE=WMS&WMTVER=1.1");
        assertTrue(body(v110).contains("<ServiceExceptionReport version=\"1.1.0\">"));

        HttpURLConnection v100 = get("?WMTVER=1.0.0");
        report = body(v100);
        assertEquals("text/xml", v100.getContentType());
        assertTrue(report.contains("<WMTException version=\"1.0.0\">"), report);
        assertTrue(report.contains("Missing mandatory REQUEST parameter"), report);
    }

    @Test
    void serviceWithoutCapabilitiesIsNotAvailable() throws Exception
    {
        String report = body(get("?REQUEST=GetMap&ServiceName=nosuch"));
        assertTrue(report.contains("<ServiceExceptionReport"), report);
        assertTrue(report.contains("Access to the specified service nosuch is not available"), report);
    }

    @Test
    void getMapErrorInImageIsAJpeg(@TempDir File capabilitiesDir) throws Exception
    {
        String previous = Esrimap._properties.getProperty("capabilitiesDir");
        Esrimap._properties.setProperty("capabilitiesDir", capabilitiesDir.getPath());
        try
        {
            new File(capabilitiesDir, "wms/localhost-5300/Parks").mkdirs();
            HttpURLConnection connection = get("/Parks?VERSION=1.1.1&REQUEST=GetMap&SRS=EPSG:4326"
                + "&FORMAT=image/jpeg&EXCEPTIONS=application/vnd.ogc.se_inimage");
            assertEquals("image/jpeg", connection.getContentType());
            try (InputStream in = connection.getInputStream())
            {
                assertTrue(ImageIO.read(new ByteArrayInputStream(in.readAllBytes())).getWidth() > 1);
            }
        }
        finally
        {
            Esrimap._properties.setProperty("capabilitiesDir", previous);
        }
    }
}
