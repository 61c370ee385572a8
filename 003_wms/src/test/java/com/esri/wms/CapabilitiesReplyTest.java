package com.esri.wms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.esri.wms.io.TcpPeer;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The capabilities files made from a map server's service info, where and as the servlet reads them.
 */
class CapabilitiesReplyTest
{
    static final String SERVICE_INFO = "<ARCXML version=\"1.1\"><RESPONSE><SERVICEINFO><PROPERTIES>"
        + "<ENVELOPE minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\" name=\"Initial_Extent\"/>"
        + "<FEATURECOORDSYS id=\"4326\"/></PROPERTIES>"
        + "<LAYERINFO type=\"featureclass\" name=\"Countries\" id=\"0\"/>"
        + "<LAYERINFO type=\"featureclass\" name=\"Cities\" id=\"2\"/>"
        + "</SERVICEINFO></RESPONSE></ARCXML>";

    @Test
    void serviceInfoBecomesCapabilitiesOnDisk(@TempDir File capabilitiesDir) throws Exception
    {
        String[] answer = {SERVICE_INFO};
        try (TcpPeer mapServer = new TcpPeer(frames -> answer[0]))
        {
            Properties.readProperties().setProperty("capabilitiesDir", capabilitiesDir.getPath());
            AppServerProxy appServer = new AppServerProxy("127.0.0.1", mapServer.port());
            CapabilitiesReply reply = new CapabilitiesReply("World", "<GET_SERVICE_INFO/>", new XmlExceptionReply("1.1.1"),
                appServer, "wms_capabilities_111.xsl", "1.1.1", "http://127.0.0.1/com.esri.wms.Esrimap");

            FeatureCoordSysNotFoundException[] fe = new FeatureCoordSysNotFoundException[1];
            Document serviceInfo = reply.getCapabilitiesServiceInfoDoc(fe);
            assertNull(fe[0]);
            assertEquals("true", reply.createCapabilitiesOnDisk(serviceInfo));

            File serviceDir = new File(capabilitiesDir, "wms/127.0.0.1-" + mapServer.port() + "/World");
            String v100 = Files.readString(new File(serviceDir, "capabilities_1_0_0.xml").toPath());
            String v111 = Files.readString(new File(serviceDir, "capabilities_1_1_1.xml").toPath());
            assertTrue(v100.contains("<WMT_MS_Capabilities version=\"1.0.0\">"), v100);
            assertTrue(v111.contains("<SRS>EPSG:4326</SRS>"), v111);
            assertTrue(v111.contains("xlink:href=\"http://127.0.0.1/com.esri.wms.Esrimap?ServiceName=World&amp;\""), v111);
            new AdminCommand(appServer, "World");
            assertEquals("?BBOX=-180,-90,180,90&WIDTH=400&HEIGHT=300&SRS=EPSG:4326&Layers=0,2,&version=1.1.1",
                AdminCommand.getMapRequest("World", null, null).substring(0, 82));

            // no feature coordinate system: warning 1
            answer[0] = SERVICE_INFO.replace("<FEATURECOORDSYS id=\"4326\"/>", "");
            reply.getCapabilitiesServiceInfoDoc(fe);
            assertEquals(1, fe[0].getWarringCode());
        }
    }
}
