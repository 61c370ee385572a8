/*
 * Answers a WMS GetCapabilities request for one service. doRequest defaults the version to 1.1.1
 * and rejects a missing or non-WMS SERVICE for versions 1.1.0, 1.1.1 and 1.2.0. When a cached
 * capabilities file exists and Request is not updatecapabilities, it returns a CapabilitiesReply
 * over that file. Otherwise it returns a CapabilitiesReply carrying an ArcXML GET_SERVICE_INFO
 * request, the app server proxy, the XSL file and a service URL derived from the servlet request.
 * The cached file is found under capabilitiesDir/wms/<host>-<port>/<service>, with host and port
 * taken from the appServerMachine and appServerClientPort properties rather than from the proxy.
 */
package com.esri.wms;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class CapabilitiesCommand implements Command
{
    private String serviceName;
    private String xslFile;

    private ExceptionReply exceptionReply;
    /**
     * Used when no version was set, or when an empty one was.
     */
    private String defaultVersion = "1.1.1";
    static final String[] wmsVersions = { "1_0_0", "1_1_0", "1_1_1" };
    /**
     * Compared against dotted strings such as "1.1.1". doRequest writes the default back into it,
     * so a later call on the same instance keeps that value.
     */
    private String version;

    /**
     * Handed unchanged to the CapabilitiesReply built for a live server query; the cached-file
     * path does not use it.
     */
    AppServerProxy appServerProxy;

    public CapabilitiesCommand(AppServerProxy appServerProxy, String serviceName, String xslFile)
    {
        this.serviceName=serviceName;
        this.appServerProxy = appServerProxy;
        this.xslFile = xslFile;
    }


    /**
    *sets WMS version being used
    *@param version Version being used
**/
    public void setVersion(String version) {
        this.version = version;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    /**
    *If job is successful returns response reply object else returns error reply object
    *@return a Reply object
**/
    public Reply doRequest(ExceptionReply exceptionReply,
    HttpServletRequest servletRequest)
    throws IOException, ServletException
    {
        // Returns an XmlExceptionReply for a bad SERVICE, a CapabilitiesReply over the cached
        // file, or a CapabilitiesReply set up to query the server. The SERVICE checks apply only
        // to the three listed versions, so 1.0.0 or any other string skips them.
        Object retValue = null;
        String homeBuildDir = "";

        Esrimap.writeDebugMsg("Processing CapabilitiesCommand Request..");

        ParamContainer _map = new ParamContainer(servletRequest);

        if(version == null || version.equals("") ) {
            version = defaultVersion;
        }

        // Client must send the SERVICE element
        String service = _map.valueForKeyIgnoreCase("service");
        if (service == null) {
             if (version.equals("1.2.0") || version.equals("1.1.1") || version.equals("1.1.0"))
            {
                this.exceptionReply = new XmlExceptionReply(version.toString());
                this.exceptionReply.setErrorString("Missing SERVICE parameter");
                return this.exceptionReply;
            }
         }
         else
         {
             // But, if client does send SERVICE, the service must be WMS
             if(version.equals("1.2.0") || version.equals("1.1.1") || version.equals("1.1.0"))
             {
                 if(! service.equalsIgnoreCase("WMS"))
                 {
                    this.exceptionReply = new XmlExceptionReply(version.toString());
                    this.exceptionReply.setErrorString("Invalid SERVICE value, it should be WMS.");
                    return this.exceptionReply;
                  }
              }
         }

        //Get whether capabilities file present for serviceName and version requested
        String capabiliesFile = isCapabilitiesFilePresent(serviceName, version);
        // A missing Request parameter leaves the cached file in use, since equalsIgnoreCase with
        // null is false. Only Request=updatecapabilities, in any case, forces a fresh query.
        if(capabiliesFile != null && !"updatecapabilities".equalsIgnoreCase(_map.valueForKeyIgnoreCase("Request")))
        {
            CapabilitiesReply capabilitiesReply = new CapabilitiesReply(serviceName,version,capabiliesFile);
            Esrimap.writeDebugMsg("Capabilities File "+capabiliesFile+" available in disk will use this");
            return capabilitiesReply;
        }

        String protocol = servletRequest.getScheme();
        String host = servletRequest.getServerName();
        String port = "" + servletRequest.getServerPort();
        String servletPath = servletRequest.getServletPath();
        String requestURI = servletRequest.getRequestURI ();
        int index = requestURI.indexOf(servletPath);
        String contextPath = requestURI.substring(0, index);
        StringBuffer stbuf = new StringBuffer(protocol).append("://");
        stbuf.append(host);
        stbuf.append(":");
        stbuf.append(port);
        stbuf.append(contextPath);
        stbuf.append(servletPath);
        String serviceURL = stbuf.toString();
        if(serviceURL == null)
        {
            this.exceptionReply = new XmlExceptionReply(version.toString());
            this.exceptionReply.setErrorString("Error occured in sending capabilities response ServiceURL couldn't be determined");
            Esrimap.writeDebugMsg("Error occured in sending capabilities response ServiceURL couldn't be determined");
            return this.exceptionReply;
        }

        StringBuffer axlRequest = new StringBuffer (1024);

        axlRequest.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        axlRequest.append("<ARCXML version=\"1.1\">");
        axlRequest.append("<REQUEST>");
        // extensions, fields and renderer are all false, which asks only for the basic service
        // description.
        axlRequest.append("<GET_SERVICE_INFO extensions=\"false\" fields=\"false\" renderer=\"false\" />");
        axlRequest.append("</REQUEST></ARCXML>");

        Esrimap.writeDebugMsg("Requesting Capabilities from ArcIMS Server");
        Esrimap.writeDebugMsg("version = " + version);
        Esrimap.writeDebugMsg("AXL Request for GET_SERVICE_INFO - " + serviceName + ": " + axlRequest.toString());
        Esrimap.writeDebugMsg("Capabilities transformation xsl file used "+ xslFile);

        // The unqualified exceptionReply is the method parameter, which shadows the field, so the
        // caller's reply object is the one passed on.
        return new CapabilitiesReply(serviceName,
                                     new String(axlRequest),
                                     exceptionReply,
                                     appServerProxy,
                                     xslFile,
                                     version,
                                     serviceURL);

    }

    /**
     * Returns the full path of the cached file for the service and version, or null when the file
     * is absent or resolves outside the server folder. appServerClientPort must be numeric, or
     * Integer.parseInt throws.
     */
    public String isCapabilitiesFilePresent(String serviceName, String version)
    {
        boolean testMode =  AppServerProxy.testMode;
        String addressedVersion;
        String serviceString = "wms";
        int connectPort = Integer.parseInt(Properties.getProperty("appServerClientPort"));
        String appServerMachine = Properties.getProperty("appServerMachine");

        String capabilitiesDir = Properties.getProperty("capabilitiesDir");
        File truePath = new File(capabilitiesDir);
        // A relative capabilitiesDir is made absolute only when it names an existing directory;
        // otherwise it is used as given.
        if(truePath.isDirectory())
            capabilitiesDir = truePath.getAbsolutePath();

        // in test mode every version maps to the 1.1.1 file
        if(version.equals("1.0.0") && !testMode)
        {
            addressedVersion = wmsVersions[0];
        }
        else if(version.equals("1.1.0") && !testMode)
        {
            addressedVersion = wmsVersions[1];
        }
        else if(version.equals("1.1.1"))
        {
            addressedVersion = wmsVersions[2];
        }
        else
            addressedVersion = wmsVersions[2];

        String fileUri = capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort+File.separator+serviceName+File.separator+"capabilities_"+addressedVersion+".xml";
        File serverDirectory = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort);

        if(new File(fileUri).exists() && isInside(serverDirectory, new File(fileUri)))
            return fileUri;
        else
            return null;
    }

    /**
     * Uses the same containment test as AdminCommand. It compares canonical paths, adds a trailing
     * separator to the base so a sibling folder sharing its prefix does not match, and returns
     * false on an I/O error.
     */
    private static boolean isInside(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
