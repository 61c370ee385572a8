package com.esri.wms.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.wms.io.http.BaseEsrimap;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The TCP and HTTP links to the map server, and the command-line client, against in-test peers.
 */
class ConnectionProxyTest
{
    static final String ANSWER = "<ARCXML version=\"1.1\"><RESPONSE><SERVICEINFO/></RESPONSE></ARCXML>";

    @Test
    void tcpLinkSendsFramedRequestAndReadsAnswer() throws Exception
    {
        try (TcpPeer peer = new TcpPeer(frames -> ANSWER + "\u00e9"))
        {
            String answer = ConnectionProxy.send("127.0.0.1", "World", peer.port(), ConnectionProxy.TCP,
                                                 "<GET_SERVICE_INFO/>");
            assertEquals(ANSWER + "\u00e9", answer);
            assertArrayEquals(new String[] {"World", "<GET_SERVICE_INFO/>", "", ""}, peer.received.get(0));
        }
    }

    @Test
    void httpLinkPostsToServiceNameAndPings() throws Exception
    {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mapserver", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                     + exchange.getRequestHeaders().getFirst("Authorization") + " "
                     + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] body = ANSWER.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try
        {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/mapserver");
            ConnectionProxy proxy = new ConnectionProxy();
            proxy.setConnectionType("http");
            proxy.setUrl(url);
            proxy.setService("World&CustomService=Query");
            proxy.setUsername("u");
            proxy.setPassword("p");
            assertEquals(ANSWER, proxy.send("<GET_FEATURES/>"));
            // Basic base64("u:p")
            assertEquals("POST ServiceName=World%26CustomService%3DQuery Basic dTpw <GET_FEATURES/>", seen.get(0));

            assertTrue(new BaseEsrimap(url).ping());
            assertFalse(new BaseEsrimap(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/missing")).ping());
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    void commandLineClientTakesItsArguments() throws Exception
    {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (TcpPeer peer = new TcpPeer(frames -> ANSWER))
        {
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            ConnectionProxy.main(new String[] {"protocol=TCP", "host=127.0.0.1", "port=" + peer.port(),
                                               "service=World", "reqstring=<GET_SERVICE_INFO/>"});
            ConnectionProxy.main(new String[] {"help"});
            System.setOut(console);

            String[] frames = peer.received.get(0);
            assertEquals("World", frames[0]);
            assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GET_SERVICE_INFO/>", frames[1]);
            // user and password default to admin
            assertEquals("admin", frames[2]);
            assertEquals("admin", frames[3]);
            String output = printed.toString("UTF-8");
            assertTrue(output.contains("-->port set to: " + peer.port()), output);
            assertTrue(output.contains("RESPONSE("), output);
            assertTrue(output.contains(ANSWER), output);
            assertTrue(output.contains("USAGE: java com.esri.wms.io.ConnectionProxy <args>"), output);
        }
        finally
        {
            System.setOut(console);
        }
    }
}
