package com.esri.wms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import mapserver.MapServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The capabilities files made from the stand-in map server's service info, where and as the
 * servlet reads them.
 */
class CapabilitiesReplyTest
{
    @Test
    void serviceInfoBecomesCapabilitiesOnDisk(@TempDir File dir) throws Exception
    {
        MapServer mapServer = new MapServer(new File("stubs/mapserver/mapdata.xml"), new File(dir, "output"), 0, 0, 0, 10);
        mapServer.start();
        try
        {
            Properties.readProperties().setProperty("capabilitiesDir", dir.getPath());
            AppServerProxy appServer = new AppServerProxy("127.0.0.1", mapServer.getTcpPort());
            CapabilitiesReply reply = new CapabilitiesReply("World",
                "<ARCXML version=\"1.1\"><REQUEST><GET_SERVICE_INFO renderer=\"false\" /></REQUEST></ARCXML>",
                new XmlExceptionReply("1.1.1"), appServer, "wms_capabilities_111.xsl", "1.1.1",
                "http://127.0.0.1/com.esri.wms.Esrimap");

            FeatureCoordSysNotFoundException[] fe = new FeatureCoordSysNotFoundException[1];
            Document serviceInfo = reply.getCapabilitiesServiceInfoDoc(fe);
            assertNull(fe[0]);
            assertEquals("true", reply.createCapabilitiesOnDisk(serviceInfo));

            File serviceDir = new File(dir, "wms/127.0.0.1-" + mapServer.getTcpPort() + "/World");
            String v100 = Files.readString(new File(serviceDir, "capabilities_1_0_0.xml").toPath());
            String v111 = Files.readString(new File(serviceDir, "capabilities_1_1_1.xml").toPath());
            assertTrue(v100.contains("<WMT_MS_Capabilities version=\"1.0.0\">"), v100);
            assertTrue(v111.contains("<SRS>EPSG:4326</SRS>"), v111);
            assertTrue(v111.contains("xlink:href=\"http://127.0.0.1/com.esri.wms.Esrimap?ServiceName=World&amp;\""), v111);
            // the admin map preview reads the 1.1.0 file
            new AdminCommand(appServer, "World");
            assertTrue(AdminCommand.getMapRequest("World", null, null)
                .startsWith("?BBOX=-180,-90,180,90&WIDTH=400&HEIGHT=300&SRS=EPSG:4326&Layers=0,1,2,&"));
        }
        finally
        {
            mapServer.stop();
        }
    }
}
