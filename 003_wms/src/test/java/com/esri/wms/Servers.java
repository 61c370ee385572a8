package com.esri.wms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import mapserver.MapServer;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The servers a test class talks to (register as a static {@code @RegisterExtension} field), started
 * before its tests and stopped after them, on free loopback ports, with a temporary folder: the stand-in
 * map server and, with {@code webapp}, the webapp as web.xml joins it (the servlet and its JSPs) in an
 * embedded Jetty. The servlet reads, at its start, a copy of WMSEsrimap_prop first on the webapp's class
 * path that points it at the stand-in and keeps the capabilities in the folder; the admin pages save
 * the settings to that copy.
 */
public class Servers implements BeforeAllCallback, AfterAllCallback
{
    private final boolean webapp;
    private Server jetty;
    public File dir;
    public MapServer mapServer;
    /** The settings copy the servlet reads and saves. */
    File propFile;
    /** The folder of the stand-in's services' capabilities, ending in a slash. */
    String serverDir;
    WebAppContext context;
    String servletUrl;

    public Servers(boolean webapp)
    {
        this.webapp = webapp;
    }

    public void beforeAll(ExtensionContext testClass) throws Exception
    {
        dir = Files.createTempDirectory("servers").toFile();
        mapServer = new MapServer(new File("stubs/mapserver/mapdata.xml"), new File(dir, "output"), 0, 0, 0, 10);
        mapServer.start();
        if (!webapp)
        {
            return;
        }
        File classes = new File(dir, "classes");
        classes.mkdirs();
        propFile = new File(classes, "WMSEsrimap_prop");
        java.util.Properties settings = settings();
        settings.setProperty("appServerClientPort", "" + mapServer.getTcpPort());
        settings.setProperty("capabilitiesDir", new File(dir, "capabilities").getPath());
        try (OutputStream out = new FileOutputStream(propFile))
        {
            settings.store(out, null);
        }
        serverDir = dir + "/capabilities/wms/localhost-" + mapServer.getTcpPort() + "/";

        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        context = new WebAppContext();
        context.setResourceBase("003_wms/src/main/webapp");
        context.setContextPath("/");
        context.setTempDirectory(new File(dir, "work"));
        context.setExtraClasspath(classes.getPath());
        context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()), true);
        jetty.setHandler(context);
        jetty.start();
        servletUrl = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort()
                     + "/com.esri.wms.Esrimap";
    }

    public void afterAll(ExtensionContext testClass) throws Exception
    {
        if (jetty != null)
        {
            jetty.stop();
        }
        mapServer.stop();
        try (Stream<Path> files = Files.walk(dir.toPath()))
        {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** The servlet's settings as saved, or as shipped before the copy is made. */
    java.util.Properties settings() throws Exception
    {
        java.util.Properties settings = new java.util.Properties();
        try (InputStream in = new FileInputStream(propFile.exists() ? propFile
                                                  : new File("003_wms/src/main/resources/WMSEsrimap_prop")))
        {
            settings.load(in);
        }
        return settings;
    }

    /** A GET of the servlet's URL followed by the path or query. */
    HttpURLConnection get(String query) throws Exception
    {
        return (HttpURLConnection) new URL(servletUrl + query).openConnection();
    }

    /** A request that holds only the parameters name, value, name, value... */
    static HttpServletRequest request(String... fields)
    {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        for (int i = 0; i < fields.length; i += 2)
        {
            params.computeIfAbsent(fields[i], name -> new ArrayList<String>()).add(fields[i + 1]);
        }
        return (HttpServletRequest) Proxy.newProxyInstance(Servers.class.getClassLoader(), new Class[] { HttpServletRequest.class },
            (proxy, method, args) -> method.getName().equals("getParameterNames") ? Collections.enumeration(params.keySet())
                : !params.containsKey(args[0]) ? null
                : method.getName().equals("getParameter") ? params.get(args[0]).get(0)
                : params.get(args[0]).toArray(new String[0]));
    }

    static String body(HttpURLConnection connection) throws Exception
    {
        try (InputStream in = connection.getInputStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
