/*
 * Checks the servlet as deployed: the ping page, init failing when its settings can't be found,
 * exception reports whose version and content type follow the requested version, and parameter
 * lookup that ignores letter case.
 */
package com.esri.wms;

import static com.esri.wms.Servers.body;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.UnavailableException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The servlet as web.xml joins it, in an embedded Jetty on a free loopback port.
 */
class EsrimapServletTest
{
    /**
     * Static, so one embedded Jetty serves every method.
     */
    @RegisterExtension
    static Servers servers = new Servers(true);

    @Test
    void pingAnswersVersionBuildAndEnabled() throws Exception
    {
        // Ping answers version, build number and enabled state as HTML text.
        String page = body(servers.get("?cmd=ping"));
        assertTrue(page.contains("9.2.1<br>"), page);
        assertTrue(page.contains("Build Number 520.221"), page);
        assertTrue(page.contains("Enabled true"), page);
    }

    @Test
    void initIsUnavailableWithoutItsSettings() throws Exception
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A ServletConfig whose every method returns null.
        ServletConfig config = (ServletConfig) Proxy.newProxyInstance(loader, new Class[] {ServletConfig.class},
                                                                      (proxy, method, args) -> null);
        // init sets these static fields, so they are saved here and restored afterwards to keep
        // the running servlet's state.
        ServletConfig servletConfig = Esrimap._servlet_config;
        ServletContext servletContext = Esrimap.servletContext;
        // An empty class loader with no parent finds no resources, so init can't load its settings
        // and throws UnavailableException.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], null));
        try
        {
            assertThrows(UnavailableException.class, () -> new Esrimap().init(config));
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(loader);
            Esrimap._servlet_config = servletConfig;
            Esrimap.servletContext = servletContext;
        }
    }

    @Test
    void missingRequestAnswersTheReportOfTheVersion() throws Exception
    {
        // 1.1.1 reports go out as application/vnd.ogc.se_xml.
        HttpURLConnection v111 = servers.get("?SERVICE=WMS&VERSION=1.1.1");
        String report = body(v111);
        assertEquals("application/vnd.ogc.se_xml", v111.getContentType());
        assertTrue(report.contains("<ServiceExceptionReport version=\"1.1.1\">"), report);
        assertTrue(report.contains("Missing mandatory REQUEST parameter"), report);

        // WMTVER=1.1 is answered as version 1.1.0.
        HttpURLConnection v110 = servers.get("?SERVICE=WMS&WMTVER=1.1");
        assertTrue(body(v110).contains("<ServiceExceptionReport version=\"1.1.0\">"));

        // 1.0.0 answers a WMTException as text/xml.
        HttpURLConnection v100 = servers.get("?WMTVER=1.0.0");
        report = body(v100);
        assertEquals("text/xml", v100.getContentType());
        assertTrue(report.contains("<WMTException version=\"1.0.0\">"), report);
        assertTrue(report.contains("Missing mandatory REQUEST parameter"), report);
    }

    @Test
    void parametersAreFoundInAnyLetterCase() throws Exception
    {
        // Two Layers values; a lookup by LAYERS gives the first one, or both in order.
        ParamContainer params = new ParamContainer(Servers.request("Layers", "0", "Layers", "2"));
        assertEquals("0", params.valueForKeyIgnoreCase("LAYERS"));
        assertArrayEquals(new String[] { "0", "2" }, params.valuesForKeyIgnoreCase("LAYERS"));
    }
}
