/*
 * Checks the links to the in-process map server: the static TCP send, an HTTP ConnectionProxy with
 * BaseEsrimap's ping, a TCP send made after one in legacy mode, and main's argument parsing and
 * usage text captured from System.out. Servers is built without the webapp, so no servlet runs
 * here.
 */
package com.esri.wms.io;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.wms.Esrimap;
import com.esri.wms.Servers;
import com.esri.wms.io.http.BaseEsrimap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The TCP and HTTP links to the map server, and the command-line client, against the stand-in
 * map server started in-process.
 */
class ConnectionProxyTest
{
    static final String SERVICE_INFO = "<ARCXML version=\"1.1\"><REQUEST><GET_SERVICE_INFO/></REQUEST></ARCXML>";

    @RegisterExtension
    static Servers servers = new Servers(false);

    @Test
    void tcpLinkAnswersServiceInfo() throws Exception
    {
        // The service info carries the coordinate system id and the layer names that the map data
        // file defines.
        String answer = ConnectionProxy.send("127.0.0.1", "World", servers.mapServer.getTcpPort(), ConnectionProxy.TCP, SERVICE_INFO);
        assertTrue(answer.contains("<FEATURECOORDSYS id=\"4326\""), answer);
        assertTrue(answer.contains("name=\"Countries\""), answer);
    }

    @Test
    void httpLinkPostsToServiceNameAndPings() throws Exception
    {
        ConnectionProxy proxy = new ConnectionProxy();
        proxy.setConnectionType("http");
        proxy.setUrl(new URL(servers.mapServer.getUrl()));
        // named as FeatureInfoReply names it
        proxy.setService("Parks&CustomService=Query");
        String answer = proxy.send(SERVICE_INFO);
        assertTrue(answer.contains("name=\"Campsites\""), answer);

        assertTrue(new BaseEsrimap(new URL(servers.mapServer.getUrl())).ping());
    }

    @Test
    void tcpSendKeepsItsAnswerAfterALegacyModeSend() throws Exception
    {
        ConnectionProxy proxy = new ConnectionProxy();
        proxy.setHost("127.0.0.1");
        proxy.setPort(servers.mapServer.getTcpPort());
        proxy.setService("World");
        try
        {
            // legacyMode is a static flag shared by every caller, so the finally block resets it,
            // and the static fallbackCount, whatever the outcome.
            Esrimap.legacyMode = true;
            // The stream is closed right away; only the state it leaves behind matters to the next
            // send.
            proxy.sendGetStream(SERVICE_INFO).close();
            Esrimap.legacyMode = false;
            String answer = ConnectionProxy.send("127.0.0.1", "World", servers.mapServer.getTcpPort(), ConnectionProxy.TCP, SERVICE_INFO);
            assertTrue(answer.contains("name=\"Countries\""), answer);
        }
        finally
        {
            Esrimap.legacyMode = false;
            ConnectionProxy.fallbackCount = 0;
        }
    }

    @Test
    void commandLineClientTakesItsArguments() throws Exception
    {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try
        {
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            // Arguments are given as name=value pairs. The asserted output shows main echoing each
            // setting, and printing the request with an XML declaration put before it.
            ConnectionProxy.main(new String[] {"protocol=TCP", "host=127.0.0.1", "port=" + servers.mapServer.getTcpPort(),
                                               "service=World", "reqstring=" + SERVICE_INFO});
            ConnectionProxy.main(new String[] {"help"});
        }
        finally
        {
            System.setOut(console);
        }
        String output = printed.toString("UTF-8");
        assertTrue(output.contains("-->service set to: World"), output);
        assertTrue(output.contains("REQUEST:\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + SERVICE_INFO), output);
        assertTrue(output.contains("name=\"Countries\""), output);
        assertTrue(output.contains("USAGE: java com.esri.wms.io.ConnectionProxy <args>"), output);
    }
}
