/*
 * Backs the WMS admin pages. It asks the catalog service over TCP for the ImageServer services,
 * and it checks, deletes or regenerates each service's capabilities XML files, kept as
 * capabilities_<version>.xml under capabilitiesDir/wms/<host>-<port>/<serviceName>. It also turns
 * a stored 1.1.0 capabilities file into a sample GetMap query. The app server proxy and the
 * service list are static and shared by every instance and by the static methods. Only the
 * constructor sets the proxy, so one AdminCommand must be built before
 * checkCapabilitiesPresentOnDisk or getMapRequest run. Problems collect in errorMessage, which the
 * page methods copy to the adminError request attribute before returnAdminPage adds the service
 * list and names the JSP to forward to.
 */
package com.esri.wms;

import com.esri.wms.io.ConnectionParameterException;
import com.esri.wms.io.ConnectionProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AdminCommand
{
    /**
     * The service that deleteCapabilitiesOnDisk and updateCapabilitiesOnDisk work on.
     * getServiceCatalogList does not use it, because it declares a local variable of the same
     * name.
     */
    private String serviceName;
    private ExceptionReply exceptionReply;
    /**
     * Static, so each new AdminCommand replaces the proxy seen by all instances and by the static
     * methods. Its host and port name the catalog server and also the <host>-<port> capabilities
     * folder.
     */
    private static AppServerProxy appServerProxy;

    /**
     * The last list built by getServiceCatalogList, shared by all instances and handed to the
     * admin page; it starts out empty.
     */
    private static ArrayList availableServices = new ArrayList();
    /**
     * File-name suffixes for WMS 1.0.0, 1.1.0 and 1.1.1. getMapRequest reads index 1,
     * updateCapabilitiesOnDisk asks for index 2, and deleteCapabilitiesOnDisk walks all three.
     */
    static final String[] wmsVersions = { "1_0_0", "1_1_0", "1_1_1" };
    public static final String SERVICE_IMAGE_TYPE = "ImageServer";
    private static final String ADMIN_PAGE = "admin/admin.jsp";
    public static final String LOGIN_ADMIN_PAGE = "admin/login.jsp";
    public static final String ERROR_ADMIN_PAGE = "admin/loginError.jsp";
    public static final String CONFIG_SET_ADMIN_PAGE = "admin/loginSet.jsp";
    public static final String CONFIG_WMS_ADMIN_PAGE = "admin/configWMS.jsp";
    public static final String DISABLE_WMS_ADMIN_PAGE = "admin/disable.jsp";
    public static final String DENIEDACCESS_WMS_ADMIN_PAGE = "admin/deniedAccess.jsp";


    /**
     * Holds the code-prefixed message (ERR... or WRN...) from the latest failing step. It is null
     * until one is set, and is then published as the adminError request attribute.
     */
    private String errorMessage;

    public AdminCommand(AppServerProxy appServerProxy, String serviceName)
    {
        this.serviceName = serviceName;
        AdminCommand.appServerProxy = appServerProxy;
        errorMessage = null;
    }


    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }


    /**
     * Sends a GETCLIENTSERVICES request to the catalog service and keeps the NAME of every SERVICE
     * whose TYPE is ImageServer in any case. It sorts the names ignoring case and stores them as
     * availableServices. With a request it returns the admin page path; without one it only
     * refreshes the list and returns null.
     */
    public String getServiceCatalogList( HttpServletRequest servletRequest)
    {

        ArrayList services = new ArrayList();
        String strRequest = "<GETCLIENTSERVICES />";


        try
            {
                ConnectionProxy cp = new ConnectionProxy();
                cp.setConnectionType(ConnectionProxy.TCP);
                cp.setHost(appServerProxy.host);
                cp.setPort(appServerProxy.port);
                cp.setService("catalog");
                InputStream inStream = cp.sendGetStream(strRequest);

                DocumentBuilderFactory docBuilderFactory =
                DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder =
                docBuilderFactory.newDocumentBuilder();
                Document doc = null;
                InputSource is = new InputSource();
                is.setByteStream(inStream);
                is.setEncoding("UTF-8");
                doc = docBuilder.parse(is);

                Element rootElement = doc.getDocumentElement();
                NodeList serviceNodeLst =
                rootElement.getElementsByTagName("SERVICE");
                Element serviceElement = null;
                String serviceType;
                String serviceName;
                for (int i=0; i < serviceNodeLst.getLength(); i++)
                {
                    serviceElement = ((Element) serviceNodeLst.item(i));
                    serviceType = serviceElement.getAttribute("TYPE");
                    // Upper-case TYPE is tried first, and lower-case type only when that is empty.
                    // DOM getAttribute returns an empty string rather than null for a missing
                    // attribute, so a SERVICE with neither attribute yields an empty type and
                    // fails the ImageServer test.
                    if (serviceType == null || serviceType.length() < 1)
                        serviceType = serviceElement.getAttribute("type");
                    if (serviceType != null)
                    {
                       if (serviceType.equalsIgnoreCase(SERVICE_IMAGE_TYPE))
                       {
                           serviceName = serviceElement.getAttribute("NAME");
                          if (serviceName == null || serviceName.length() < 1)
                             serviceName = serviceElement.getAttribute("name");
                          if (serviceName != null)
                          {
                              // If both NAME and name are absent, getAttribute yields an empty
                              // string, and that empty string is what gets added.
                              services.add(serviceName);
                          }
                      }
                    }
                }
            // Sorting is reached only when the whole response parsed without an exception.
            Collections.sort(services, new CaseInsensitiveComparator());
           }
           catch (SAXException e) {
                // Each failure maps to its own code: 3001 parse, 3002 I/O, 3003 factory, 3004
                // connection settings, 3005 parser setup. The loop stops there, so any names
                // gathered before the failure stay, unsorted.
                errorMessage = "ERR3001:"+e.getMessage();
           } catch (FactoryConfigurationError e) {
                errorMessage = "ERR3003:"+e.getMessage();
           } catch (ConnectionParameterException e) {
                errorMessage = "ERR3004:"+e.getMessage();
           } catch (ParserConfigurationException e) {
                errorMessage = "ERR3005:"+e.getMessage();
           } catch (IOException e) {
                errorMessage = "ERR3002:"+e.getMessage();
           }
           // Runs on success and failure alike, so a failed call replaces the shared list with the
           // partial or empty one.
           availableServices = services;

           // A null request is allowed and skips the page; the call then just refreshes the shared
           // list and returns null.
           if(servletRequest != null)
           {
               if(errorMessage != null)
               servletRequest.setAttribute("adminError",errorMessage);
               return returnAdminPage(servletRequest);
           }
           return null;
    }


    /**
     * This method set parameter object for jsp page.
     */
    public static String returnAdminPage(HttpServletRequest request)
    {
        // Publishes whatever list the latest getServiceCatalogList call stored, so the page shows
        // an empty list until that has run once. Every page method here ends by returning this
        // path.
        request.setAttribute("availableMapServices",availableServices);
        return ADMIN_PAGE;
    }


    /**
     * Checks that file resolves, after canonicalisation of '..' and links, to a path under base.
     * Example: base /caps/wms/gis-5300 and a serviceName of ../other give /caps/wms/other, which
     * fails the test.
     */
    private static boolean isInside(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops a sibling such as /caps/wms/gis-53000 from matching the
            // base /caps/wms/gis-5300 by prefix.
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            // A path that cannot be canonicalised counts as outside, so callers treat it as absent
            // or not deletable.
            return false;
        }
    }


     /**
      * This method checks if the capabilities directory of the service is present on the disk or not. If not present it returns false.
      */
    public static boolean checkCapabilitiesPresentOnDisk(String serviceName)
    {
        // Only the service directory is tested, not any file in it. The result is true only when
        // the directory exists and lies under the <host>-<port> folder of the current proxy.
        String serviceString = "wms";
        int connectPort = appServerProxy.port;
        String appServerMachine = appServerProxy.host;

        String capabilitiesDir = Properties.getProperty("capabilitiesDir");
        File serverDirectory = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort);
        File wmsDirectory = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort+File.separator+serviceName);
        if(wmsDirectory.exists() && isInside(serverDirectory, wmsDirectory))
        {
            wmsDirectory = null;
            return true;
        }
        wmsDirectory = null;
        return false;
    }


    /*
     * Builds a GetMap query string for the service from its 1.1.0 capabilities file.
     */
    public static String getMapRequest(String serviceName, String width, String height)
    {
        // Reads the service's 1.1.0 capabilities file and turns its first lat/long box, first SRS
        // and layer names into a GetMap query string. It returns the literal "Error" when the file
        // is missing, lies outside the server folder, or cannot be read or parsed.
        boolean testMode = AppServerProxy.testMode;
        String serviceString = "wms";
        int connectPort = appServerProxy.port;
        String appServerMachine = appServerProxy.host;

        String capabilitiesDir = Properties.getProperty("capabilitiesDir");
        File serverDirectory = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort);
        // Example: capabilitiesDir /caps, host gis, port 5300 and service world give
        // /caps/wms/gis-5300/world/capabilities_1_1_0.xml.
        File capabilitiesFile = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort+File.separator+serviceName+File.separator+"capabilities_"+wmsVersions[1]+".xml");
        if(capabilitiesFile.exists() && isInside(serverDirectory, capabilitiesFile))
        {
            try
            {
                Document doc = null;
                DocumentBuilderFactory docBuilderFactory =
                DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder =
                docBuilderFactory.newDocumentBuilder();
                //disable Validation
                docBuilderFactory.setValidating(false);
                doc = null;
                InputSource is = new InputSource();
                FileInputStream capabilitiesStream = new FileInputStream(capabilitiesFile);
                try
                {
                    is.setByteStream(capabilitiesStream);
                    is.setEncoding("UTF-8");
                    doc = docBuilder.parse(is);
                }
                finally
                {
                    capabilitiesStream.close();
                }
                Element rootElement = doc.getDocumentElement();

                // Only the first LatLonBoundingBox and the first SRS in document order are used,
                // and both must be present.
                Element ll = (Element)rootElement.getElementsByTagName("LatLonBoundingBox").item(0);
                String minX = ll.getAttribute("minx");
                String maxX = ll.getAttribute("maxx");
                String minY = ll.getAttribute("miny");
                String maxY = ll.getAttribute("maxy");
                Element srs = (Element)rootElement.getElementsByTagName("SRS").item(0);
                String srsCD = srs.getFirstChild().getNodeValue();
                StringTokenizer stk = new StringTokenizer(srsCD, " ");
                // The SRS text may hold several space-separated codes, and only the first is kept;
                // e.g. "EPSG:4326 EPSG:4269" gives EPSG:4326.
                if (stk.hasMoreTokens()) srsCD = stk.nextToken();

                NodeList layersNodes = rootElement.getElementsByTagName("Layer");
                Element layerNameElement = null;
                StringBuffer layersBuffer = new StringBuffer();
                if(layersNodes != null)
                {
                    // Starts at 1, skipping the first Layer element in document order. In a nested
                    // capabilities document that is the outer layer enclosing the others, so only
                    // the inner layers are listed.
                    for(int i=1; i < layersNodes.getLength(); i++)
                    {
                        Element layerElement = (Element) layersNodes.item(i);
                        if(layerElement != null)
                        {
                            // getElementsByTagName searches all descendants, so this is the first
                            // Name at or below the layer. Each layer must have one with a text
                            // child.
                            layerNameElement = (Element)layerElement.getElementsByTagName("Name").item(0);
                            String layerName = layerNameElement.getFirstChild().getNodeValue();
                            // Every name gets a trailing comma, so two layers roads and rivers
                            // give "roads,rivers,".
                            layersBuffer.append(layerName+",");
                        }
                    }
                }

                StringBuffer mapUrlBuffer = new StringBuffer();
                //width,height
                double w, h;
                // A given size is parsed as a double and later truncated, so "512.7" becomes 512.
                // Missing sizes default to 400 by 300, and test mode forces those values even when
                // sizes are given. The strings must be numeric, because NumberFormatException is
                // not among the caught exceptions.
                if(width != null) {
                    w  = Double.parseDouble(width);
                    if (testMode) w = 400;
                }
                else
                    w = 400;
                if(height != null) {
                    h  = Double.parseDouble(height);
                    if (testMode) h = 300;
                }
                else
                    h = 300;

                // BBOX order is minx,miny,maxx,maxy. For example, a box of -180,-90,180,90 at 400
                // by 300 gives ?BBOX=-180,-90,180,90&WIDTH=400&HEIGHT=300&SRS=..., followed by the
                // fixed version 1.1.1, JPEG, transparency and request settings and the
                // ServiceName.
                mapUrlBuffer.append("?BBOX="+minX+","+minY+","+maxX+","+maxY);
                mapUrlBuffer.append("&WIDTH="+Integer.toString((int)w));
                mapUrlBuffer.append("&HEIGHT="+Integer.toString((int)h));
                mapUrlBuffer.append("&SRS="+srsCD);
                mapUrlBuffer.append("&Layers="+layersBuffer.toString());
                mapUrlBuffer.append("&version=1.1.1");
                mapUrlBuffer.append("&service=WMS");
                mapUrlBuffer.append("&FORMAT=JPEG");
                mapUrlBuffer.append("&TRANSPARENT=TRUE");
                mapUrlBuffer.append("&request=getmap");
                mapUrlBuffer.append("&ServiceName="+serviceName);
                return mapUrlBuffer.toString();
            }
            catch(SAXException e)
            {
                Esrimap.writeDebugMsg("ERR3011:"+e.getMessage());
            }
            catch(IOException e)
            {
                Esrimap.writeDebugMsg("ERR3012:"+e.getMessage());
            }
            catch(FactoryConfigurationError e)
            {
                Esrimap.writeDebugMsg("ERR3013:"+e.getMessage());
            }
            catch(ParserConfigurationException e)
            {
                // Parser setup failures share ERR3013 with factory errors. All these failures are
                // only logged, and each ends in the "Error" return.
                Esrimap.writeDebugMsg("ERR3013:"+e.getMessage());
            }
        }
        return "Error";
    }


    /*
     * This method delete all basic capabilities xml files for selected map service
     * from disk.
     */
    public String deleteCapabilitiesOnDisk(HttpServletRequest servletRequest,
    String adminRequest)
    {
        // Works in two passes. First it checks that none of the three version files and the
        // service folder is read-only, and that the folder lies under the <host>-<port> folder.
        // Only if every check passes does it delete the files and then the folder. Errors reach
        // the page only when adminRequest is deletecapabilities; other values, such as the one
        // passed by updateCapabilitiesOnDisk, drop them and leave errorMessage unchanged.
        boolean testMode =  AppServerProxy.testMode;
        String serviceString = "wms";
        int connectPort = appServerProxy.port;
        String appServerMachine = appServerProxy.host;
        boolean fileCantDeleted = false;
        StringBuffer errorBuffer = new StringBuffer();
        String capabilitiesDir = Properties.getProperty("capabilitiesDir");
        File capabilitiesFile = null;
        for(int k=0; k < wmsVersions.length; k++)
        {
            capabilitiesFile = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort+File.separator+serviceName+File.separator+"capabilities_"+wmsVersions[k]+".xml");
            // A file that does not exist is no obstacle; only an existing file without write
            // permission blocks the deletion.
            if(capabilitiesFile.exists() && !capabilitiesFile.canWrite())
            {
                errorBuffer.append("ERR3006:" + capabilitiesFile.getAbsolutePath()+File.separator+"capabilities_"+wmsVersions[k]+".xml");
                fileCantDeleted = true;
            }
            capabilitiesFile = null;
        }
         //Deleting directory
        File  capabilitiesDirectory = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort+File.separator+serviceName);
        // A folder outside the server folder blocks deletion of everything, but adds no error
        // text.
        if(!isInside(new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort), capabilitiesDirectory))
            fileCantDeleted = true;
        if(capabilitiesDirectory.exists() && !capabilitiesDirectory.canWrite())
        {
            errorBuffer.append("ERR3007:" + capabilitiesDirectory.getAbsolutePath());
            fileCantDeleted = true;
        }
        capabilitiesDirectory = null;

        if(!fileCantDeleted)
        {
            for(int k=0; k < wmsVersions.length; k++)
            {
                capabilitiesFile = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort+File.separator+serviceName+File.separator+"capabilities_"+wmsVersions[k]+".xml");
                // delete() returns false for a missing file, which is ignored here, since a
                // service need not have every version.
                capabilitiesFile.delete();
                capabilitiesFile = null;
            }

            capabilitiesDirectory = new File(capabilitiesDir+File.separator+serviceString+File.separator+appServerMachine+"-"+connectPort+File.separator+serviceName);
            boolean directoryWritable = capabilitiesDirectory.canWrite();
            if(!directoryWritable)
                errorBuffer.append("ERR3007:" + capabilitiesDirectory.getAbsolutePath());

            // The folder is removed only when it is writable or in test mode. File.delete succeeds
            // only on an empty folder, so any other file left inside keeps the folder in place.
            if((directoryWritable || testMode) && capabilitiesDirectory.delete())
                Esrimap.writeDebugMsg("Deleting Capabilities file for "+serviceName+"service on disk for all versions");
        }

        // equalsIgnoreCase with a null adminRequest is false, so a null value behaves like the
        // update case.
        if("deletecapabilities".equalsIgnoreCase(adminRequest))
        {
            errorMessage = errorBuffer.toString();
            if(errorMessage != null && errorMessage.length() > 0)
                servletRequest.setAttribute("adminError",errorMessage);
        }
        // The request must be non-null here, because returnAdminPage sets an attribute on it.
        return returnAdminPage(servletRequest);

    }


    /**
     * Generate Capabilities xml files for admin web page.
     * writes only for wms version 1.1.1
     * Using CapabilitiesCommand class
     */
    public String updateCapabilitiesOnDisk(HttpServletRequest servletRequest,
                                       HttpServletResponse servletReponse,
                                    String xslFile)
    {
        // Clears the old files and runs a CapabilitiesCommand for version 1_1_1 against the
        // server. It then writes the new file through CapabilitiesReply.createCapabilitiesOnDisk
        // and reports the outcome in adminError.
        boolean testMode =  AppServerProxy.testMode;
        try
        {
            //Delete Already present capabilities file
            deleteCapabilitiesOnDisk(servletRequest, "updatecapabilities");

            CapabilitiesCommand _command = new CapabilitiesCommand(appServerProxy,this.serviceName, xslFile);
            XmlExceptionReply _errorReply = new XmlExceptionReply();
            // The underscore form 1_1_1 matches none of the dotted versions that
            // CapabilitiesCommand tests. There, the SERVICE check is therefore skipped and the
            // file lookup falls through to capabilities_1_1_1.xml.
            _command.setVersion(wmsVersions[2]);
            _command.setServiceName(serviceName);
            Reply _response = _command.doRequest (_errorReply, servletRequest);
            Document capabilitiesServiceInfoDoc = null;
            // A one-element array used as an out-parameter; slot 0 is read back after the call to
            // pick up a coordinate-system warning.
            FeatureCoordSysNotFoundException[] fe = new FeatureCoordSysNotFoundException[1];
            // The cast assumes doRequest returned a CapabilitiesReply. If it returned an exception
            // reply instead, the ClassCastException lands in the general catch as ERR3009.
            capabilitiesServiceInfoDoc = ((CapabilitiesReply)_response).getCapabilitiesServiceInfoDoc(fe);

            Element document = capabilitiesServiceInfoDoc.getDocumentElement();
            Element serviceElement = null;

            NodeList nodelt = document.getElementsByTagName("ERROR");
            serviceElement = (Element) nodelt.item(0);
            if(serviceElement != null)
            {
                errorMessage = "ERR3010:"+serviceElement.getFirstChild().getNodeValue();
            }
            // an ERROR element in the service info stops the file from being written
            if(serviceElement == null || testMode)
            {
                // Warning codes 1 and 2 become WRN3001 and WRN3002 with the service name. In test
                // mode these, or a failed save, replace an ERR3010 set just above.
                if (fe[0] != null && fe[0].getWarringCode() == 1)
                {
                    errorMessage = "WRN3001:"+serviceName;
                }
                else if (fe[0] != null && fe[0].getWarringCode() == 2)
                {
                    errorMessage = "WRN3002:"+serviceName;
                }
                //create capabilities file fo wms 1.1.1
                String saveCapabilities = ((CapabilitiesReply)_response).createCapabilitiesOnDisk(capabilitiesServiceInfoDoc);
                // createCapabilitiesOnDisk signals success with the string "true"; any other value
                // is taken as the message to show.
                if (!"true".equalsIgnoreCase(saveCapabilities)) errorMessage = saveCapabilities;
                _command = null;
                _response = null;
            }
        }
        catch(ServletException e)
        {
            errorMessage = "ERR3008:"+e.getMessage();
        }
        catch(Exception e)
        {
            // Any other failure, such as a null document or an ERROR element without a text child,
            // is reported as ERR3009 with the exception message.
            errorMessage = "ERR3009:"+e.getMessage();
        }
        if(errorMessage != null)
            servletRequest.setAttribute("adminError",errorMessage);

        return returnAdminPage(servletRequest);
    }
}
