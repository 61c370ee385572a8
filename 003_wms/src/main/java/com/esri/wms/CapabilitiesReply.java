package com.esri.wms;

import com.esri.wms.io.ConnectionProxy;
import com.esri.wms.util.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The reply to GetCapabilities: the capabilities file kept on disk for the
 * service, or the map server's service info turned into WMS capabilities with
 * the version's stylesheet (wms/stylesheets on the class path). The
 * stylesheets get the parameters serviceName and onlineResource (the servlet
 * URL with ServiceName=service, ending in '&').
 * @see com.esri.wms.Reply
 */
public class CapabilitiesReply implements Reply
{
    static final String[] wmsVersions = { "1_0_0", "1_1_0", "1_1_1" };
    // properties naming the stylesheet of each version, by wmsVersions index
    static final String[] stylesheetKeys = { "wms_capabilities_100", "wms_capabilities_110", "wms_capabilities_111" };

    private String serviceName;
    private String version;
    private String capabilitiesFile;
    private String axlRequest;
    private ExceptionReply exceptionReply;
    private AppServerProxy appServerProxy;
    private String xslFile;
    private String serviceURL;

    /**
     * Replies with the capabilities file on disk.
     */
    public CapabilitiesReply(String serviceName, String version, String capabilitiesFile)
    {
        this.serviceName = serviceName;
        this.version = version;
        this.capabilitiesFile = capabilitiesFile;
    }

    /**
     * Replies with the capabilities made from the answer to axlRequest (a
     * GET_SERVICE_INFO) with xslFile, or with exceptionReply.
     */
    public CapabilitiesReply(String serviceName, String axlRequest, ExceptionReply exceptionReply,
                             AppServerProxy appServerProxy, String xslFile, String version, String serviceURL)
    {
        this.serviceName = serviceName;
        this.axlRequest = axlRequest;
        this.exceptionReply = exceptionReply;
        this.appServerProxy = appServerProxy;
        this.xslFile = xslFile;
        this.version = version;
        this.serviceURL = serviceURL;
    }

    public void writeTo(HttpServletResponse response) throws IOException, ServletException
    {
        byte[] capabilities;
        if (capabilitiesFile != null)
        {
            capabilities = Files.readAllBytes(new File(capabilitiesFile).toPath());
        }
        else
        {
            try
            {
                Document serviceInfo = getCapabilitiesServiceInfoDoc(new FeatureCoordSysNotFoundException[1]);
                Element error = (Element) serviceInfo.getElementsByTagName("ERROR").item(0);
                if (error != null)
                {
                    exceptionReply.setErrorString(error.getTextContent());
                    exceptionReply.writeTo(response);
                    return;
                }
                capabilities = transform(serviceInfo, xslFile).getBytes("UTF-8");
            }
            catch (Exception e)
            {
                Esrimap.writeDebugMsg("Exception in GetCapabilities reply: " + e.getMessage());
                exceptionReply.setErrorString("Exception in GetCapabilities reply. " + e.getMessage());
                exceptionReply.writeTo(response);
                return;
            }
        }

        response.setContentType("1.0.0".equals(version) ? "text/xml" : "application/vnd.ogc.wms_xml");
        OutputStream out = response.getOutputStream();
        out.write(capabilities);
        out.close();
    }

    /**
     * Sends the GET_SERVICE_INFO request to the map server and returns its
     * answer. When the answer has no FEATURECOORDSYS, fe[0] is set with warning
     * code 1; when its FEATURECOORDSYS has no id, with warning code 2.
     */
    public Document getCapabilitiesServiceInfoDoc(FeatureCoordSysNotFoundException[] fe) throws Exception
    {
        ConnectionProxy proxy = new ConnectionProxy();
        proxy.setConnectionType(ConnectionProxy.TCP);
        proxy.setHost(appServerProxy.host);
        proxy.setPort(appServerProxy.port);
        proxy.setService(serviceName);
        InputStream stream = proxy.sendGetStream(axlRequest);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities of the server response
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        InputSource source = new InputSource(stream);
        source.setEncoding("UTF-8");
        Document serviceInfo = dbf.newDocumentBuilder().parse(source);

        if (serviceInfo.getElementsByTagName("ERROR").getLength() == 0)
        {
            NodeList coordSys = serviceInfo.getElementsByTagName("FEATURECOORDSYS");
            int warning = 0;
            if (coordSys.getLength() == 0)
            {
                warning = 1;
            }
            else if (((Element) coordSys.item(0)).getAttribute("id").trim().length() == 0)
            {
                warning = 2;
            }
            if (warning != 0)
            {
                fe[0] = new FeatureCoordSysNotFoundException();
                fe[0].setWarringCode(warning);
            }
        }
        return serviceInfo;
    }

    /**
     * Writes the capabilities of every version made from the service info to
     * capabilitiesDir/wms/host-port/service/capabilities_x_y_z.xml.
     *
     * @return "true", or the error text
     */
    public String createCapabilitiesOnDisk(Document serviceInfo)
    {
        File serverDirectory = new File(Properties.getProperty("capabilitiesDir") + File.separator + "wms" + File.separator
                                        + appServerProxy.host + "-" + appServerProxy.port);
        File serviceDirectory = new File(serverDirectory, serviceName);
        File capabilities = serviceDirectory;
        try
        {
            if (!serviceDirectory.getCanonicalPath().startsWith(serverDirectory.getCanonicalPath() + File.separator))
            {
                return "Invalid service name " + serviceName;
            }
            serviceDirectory.mkdirs();
            for (int i = 0; i < wmsVersions.length; i++)
            {
                capabilities = new File(serviceDirectory, "capabilities_" + wmsVersions[i] + ".xml");
                String text = transform(serviceInfo, Properties.getProperty(stylesheetKeys[i], stylesheetKeys[i] + ".xsl"));
                OutputStream out = new FileOutputStream(capabilities);
                try
                {
                    out.write(text.getBytes("UTF-8"));
                }
                finally
                {
                    out.close();
                }
            }
        }
        catch (Exception e)
        {
            return "Unable to write the capabilities file " + capabilities.getAbsolutePath() + " : " + e.getMessage();
        }
        Esrimap.writeDebugMsg("Capabilities files written for service " + serviceName);
        return "true";
    }

    // Transforms the service info with wms/stylesheets/<xsl> from the class path
    private String transform(Document serviceInfo, String xsl) throws Exception
    {
        String stylesheetPath = "wms/stylesheets/" + xsl;
        URL stylesheetURL = Thread.currentThread().getContextClassLoader().getResource(stylesheetPath);
        if (stylesheetURL == null)
        {
            throw new RuntimeException("Stylesheet: " + stylesheetPath + " could not be located");
        }
        HashMap params = new HashMap();
        params.put("serviceName", serviceName);
        params.put("onlineResource", serviceURL + "?ServiceName=" + URLEncoder.encode(serviceName, "UTF-8") + "&");
        return XMLUtil.transform(serviceInfo, new File(stylesheetURL.toURI()), params);
    }
}
