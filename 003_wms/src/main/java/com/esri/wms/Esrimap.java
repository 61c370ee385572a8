/*
 * Serves map-server requests over HTTP. doGet takes a service name from the path, a ServiceName
 * parameter or the configured default. It then normalizes and negotiates the requested version,
 * picks an exception reply style and hands the request to a command object, whose reply is written
 * to the response. Requests named in adminCommands return HTML instead: doGet and doPost pass them
 * through login, may save and reload settings through refreshProperties, and forward to admin JSP
 * pages. init must run first, because it loads the properties into shared static and instance
 * fields, builds the AppServerProxy, decrypts the admin password and opens the optional log file
 * that writeDebugMsg appends to.
 */
package com.esri.wms;

import com.esri.wms.util.Cryptographer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Esrimap extends HttpServlet {

  /**
   * Set in init and used by writeDebugMsg as its log target whenever file logging is off or not in
   * effect.
   */
  static ServletContext servletContext;
  // properties
  public static ServletConfig _servlet_config;
  /**
   * Loaded once in init and shared by every instance. refreshProperties reads several settings
   * back from this object rather than from the request.
   */
  public static java.util.Properties _properties = null;
  /**
   * False until init or refreshProperties sees an enable property equal to "true", ignoring case
   * and surrounding spaces. While false, doGet and doPost send most requests to the denied-access
   * page.
   */
  private static boolean enabled = false;

  protected String _wms_capab100_xsl;		// the XSLT stylesheet for version 1.0.0
  protected String _wms_capab110_xsl;		// the XSLT stylesheet for version 1.1.0
  protected String _wms_capab111_xsl;		// the XSLT stylesheet for version 1.1.1
  protected String _wms_feature_xsl;		// user defined for GetFeatureInfo transform

  // version info
  private String defaultVersion = "1.1.1";
  /**
   * Compared by login against the username parameter. It is also used as a session attribute name
   * that marks an already logged-in admin.
   */
  private String adminUser;
  /**
   * Holds the decrypted value when encryptPassword is true. Like adminUser, it also serves as a
   * session attribute name in login. It stays null if decryption fails outside test mode, and
   * login then sends every admin request to the credential setup page.
   */
  private String adminPassword;
  // supported versions for this server
  String[] supportedVersions =
    {
      "1.0.0",
      "1.1.0",
      "1.1.1"
    }
    ;
  /**
   * Shared connection passed to every command and reply builder. refreshProperties replaces it
   * only when both the host and the port parameters are present.
   */
  AppServerProxy appServerProxy = null;
  /**
   * Opened in append mode by init or refreshProperties only when debug is on and errorLog is
   * "file". It stays null if opening fails, and writeDebugMsg then drops messages instead of
   * falling back.
   */
  static FileWriter logWriter;
  private static final int LEVEL_ONE = 1;
  private static final int LEVEL_TWO = 2;

  // connection info for the appserver.
  int appServerPort = 5300;
  String appServerHost = null;
  private static boolean debug = false; // debug settings
  /**
   * Stays true unless the encryptPassword property is "false" after trimming, in any case.
   */
  public static boolean encryptPassword = true;
  private static String errorLog = null; // "file" to write the debug messages to WMSEsrimap.log
  /**
   * Static value from the charset property. The admin branch of doGet declares its own local
   * charset and does not read this field.
   */
  public static String charset;
  String capabilitiesDir;
  String defaultService;
  boolean useServiceExceptionReport = true; // defines whether old format or new format servicexceptionReports

  // set once init has read the properties
  private static boolean initialized = false;

  /**
   * Filled in init and tested with ArrayList.contains, which is case-sensitive. So "Catalog" is
   * not treated as an admin command even though the later branches compare with equalsIgnoreCase.
   * contains(null) is false, so a missing request parameter never counts as an admin command.
   */
  private static ArrayList adminCommands = new ArrayList(); // keep track of this local to tell if a request is an adminRequest
  public static boolean legacyMode = false;

  /**
   * Any exception while reading the properties becomes an UnavailableException carrying the
   * exception text, so the container takes the servlet out of service. After that, every setting
   * is read with its default where one is given, and the admin password is decrypted. The admin
   * command list is filled, and one catalog lookup runs before the first request arrives.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);

    try {
      _servlet_config = config;
      servletContext = _servlet_config.getServletContext();
      _properties = Properties.readProperties();
      initialized = true;
    } catch(Exception ex) {
      throw new UnavailableException (ex.toString());
    }

    // initialize some variables from properties
    debug = (_properties.getProperty("debug", "false")).equalsIgnoreCase("true");
    errorLog = _properties.getProperty("errorLog");
    capabilitiesDir = _properties.getProperty("capabilitiesDir");
    defaultService = _properties.getProperty("defaultService");

    //get the location of the xslts from the properties if there.
    _wms_capab100_xsl = _properties.getProperty("wms_capabilities_100", "wms_capabilities_100.xsl");
    _wms_capab110_xsl = _properties.getProperty("wms_capabilities_110", "wms_capabilities_110.xsl");
    _wms_capab111_xsl = _properties.getProperty("wms_capabilities_111", "wms_capabilities_111.xsl");
    _wms_feature_xsl = _properties.getProperty("wms_featureinfo", "wms_featureinfo.xsl");

    // appServer connection stuff
    appServerHost = _properties.getProperty("appServerMachine", "localhost");
    // A non-numeric appServerClientPort makes parseInt throw NumberFormatException. It is not
    // caught here, so init fails.
    appServerPort = Integer.parseInt(_properties.getProperty("appServerClientPort", "5300"));
    appServerProxy = new AppServerProxy(appServerHost, appServerPort);

    charset = _properties.getProperty("charset");
    adminUser = _properties.getProperty("adminUser");
    String encrypt = _properties.getProperty("encryptPassword");

    if(encrypt != null && encrypt.trim().equalsIgnoreCase("false"))
    {
      this.encryptPassword = false;
    }

    if(encryptPassword)
    {
      try
      {
        Cryptographer crypt = new Cryptographer();
        // On UnsupportedEncodingException, adminPassword keeps its previous value, which is null
        // on first init. On SecurityException, the stored value is used as-is only in test mode.
        adminPassword = crypt.decrypt(_properties.getProperty("adminPassword"));
      }
      catch (java.io.UnsupportedEncodingException uee)
      {
        writeDebugMsg("UnsupportedEncodingException in decrypt admin password : " + uee.getMessage());
      }
      catch (java.lang.SecurityException se)
      {
        writeDebugMsg("SecurityException in decrypt admin password : " + se.getMessage());
        if(AppServerProxy.testMode)
        {
          adminPassword = _properties.getProperty("adminPassword");
        }
      }
    }
    else
    {
      adminPassword = _properties.getProperty("adminPassword");
    }
    // first check if the WMS Service has to be enabled
    String enableProp = _properties.getProperty("enable");

    // Only "true" after trimming, in any case, enables the service. Any other value or a missing
    // property leaves enabled unchanged.
    if((enableProp != null) && enableProp.trim().equalsIgnoreCase("True"))
    {
      enabled = true;
    }

    // open error log if using file
    if ((debug) && (errorLog != null) && (errorLog.equalsIgnoreCase("file"))) {
      try {
        // Open File and the append to it.
        File logFile = new File(capabilitiesDir + File.separator + "WMSEsrimap.log");
        logWriter = new FileWriter (logFile.toString(), true);
      } catch (IOException ioe) {
        // ignore any errors as we can still use the normal log
      }
    }

	// these commands return HTML not XML
    adminCommands.add("catalog");
    adminCommands.add("updatecapabilities");
    adminCommands.add("deletecapabilities");
    adminCommands.add("saveproperties");
    adminCommands.add("updateproperties");
    adminCommands.add("viewmap");
    adminCommands.add("saveadminproperties");
    adminCommands.add("updateadminproperties");

	// dummy connection at init
    AdminCommand admin = new AdminCommand(appServerProxy, null);
    admin.getServiceCatalogList(null);		// make sure we have the service list thingy initialized...
  }

  /**
   * Resolution order for the service is path info, then ServiceName, then defaultService. A
   * disabled service, a ping, or a missing capabilities file ends the request early. Otherwise
   * version and exception style are decided, and the request name selects a WMS command or the
   * admin branch. Every path that does not forward or return early writes exactly one Reply.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    boolean testSys = AppServerProxy.testMode;
    String serviceName = null;
    if (request.getPathInfo() != null)
    {
      // Drops the leading slash, so path info "/world" gives "world". A bare "/" gives an empty
      // string, which is non-null and so skips both fallbacks.
      serviceName = request.getPathInfo().substring(1, request.getPathInfo().length());
    }

    com.esri.wms.ParamContainer params = new com.esri.wms.ParamContainer(request);

    if(serviceName == null)
      serviceName = params.valueForKeyIgnoreCase("ServiceName");	    // check if request has new Query string ServiceName

    if(serviceName == null) // still if null
    {
      serviceName = defaultService;	// if service name is still null use defaultService param
    }

    Reply reply = null;
    String format = null;

    // Any non-null cmd value counts as a ping, whatever the request name.
    String ping = params.valueForKeyIgnoreCase("cmd");
    String rName = params.valueForKeyIgnoreCase("request");

    // Requests in adminCommands are not logged, so their username and password parameters do not
    // reach the debug log.
    if (debug && !Esrimap.adminCommands.contains(rName))
      writeDebugMsg("WMS Request : " + request.getQueryString());

    // check to see if the service is disabled and log in is not requesting access
    if((!enabled) && (ping == null) &&
        (rName == null || (!rName.equalsIgnoreCase("catalog") && !rName.equalsIgnoreCase("updateproperties") &&
                           !rName.equalsIgnoreCase("updateadminproperties"))))
    {
      // While disabled, only pings and the catalog, updateproperties and updateadminproperties
      // requests get past this point. All other requests, including a missing request name, go to
      // the denied page.
      request.setAttribute("adminError", "ERR3014:Access Denied");
      RequestDispatcher dispatcher = request.getRequestDispatcher("admin/deniedAccess.jsp");
      dispatcher.forward(request, response);
      return;
    }
    else
    if (ping != null)	// the ping response bypass everything else
    {
      // A ping is answered before the service availability check, so it works even for unknown
      // services.
      sendPingResponse(request, response, ping);
      return;
    }
    else
    if((rName != null) && !Esrimap.adminCommands.contains(rName)) // if it is a native wms request and the service is disabled
    {
      // Only non-admin requests with a request name are checked. A null serviceName passes, and
      // any other name needs a capabilities document on disk.
      if(!allowService(serviceName))
      {
        sendServiceException(response, "Access to the specified service " + serviceName + " is not available");
        return;
      }
    }

    // For a request URI /wms/servlet/Esrimap/world with servlet path /servlet/Esrimap, the
    // substring before the servlet path is /wms, which is appended to scheme, host and port.
    String baseURL = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
    String baseContextURL = baseURL + request.getRequestURI().substring(0, request.getRequestURI().indexOf(request.getServletPath()));

    Command commandObject = null;
    String version = null;

    // "version" is tried before the older "wmtver" name. getFullVers pads a partial value, so
    // "1.1" becomes "1.1.0". A malformed value yields null and falls through to the next source.
    version = getFullVers(params.valueForKeyIgnoreCase("version"));
    if(version == null)
    {
      version = getFullVers(params.valueForKeyIgnoreCase("wmtver"));
    }
    if(version == null)
    {
      version = defaultVersion;
    }

    // These arrays describe the acceptable versions 1.1.0 and 1.1.1 to the negotiation helper.
    // vers keeps the original request in case negotiation gives no answer.
    int[] major = {1};		// support only version 1
    int[] minor = {1};		// minor version 1
    int[] subver = {0, 1};	// and sub-version 0 and 1
    String vers = version;	// capture requested version

    if(!isSupported(vers))	// if requested is not supported --- negotiate
    {
      version = com.esri.wms.util.StringUtils.negotiateVersionXYZ(vers, major, minor, subver, defaultVersion);
      // When negotiation returns null, the unsupported requested version is kept. Later branches
      // then fail to match it and answer with InvalidRequestValue.
      if(version == null)
      {
        version = vers;
      }
    }

    String exceptions = params.valueForKeyIgnoreCase("exceptions");
    ExceptionReply exceptionReply = null;

    format = params.valueForKeyIgnoreCase("format");
    String transparent = params.valueForKeyIgnoreCase("transparent");

    // Image-style exceptions are honoured only for map requests. Every other request, or an
    // unrecognised exceptions value, falls back to the XML reply below.
    if((exceptions != null) && (exceptions.equalsIgnoreCase("INIMAGE") ||
		       exceptions.equalsIgnoreCase("application/vnd.ogc.se_inimage") ||
                       exceptions.equalsIgnoreCase("BLANK") ||
                       exceptions.equalsIgnoreCase("application/vnd.ogc.se_blank")))
    {
      // Support exceptions as images only on GetMap requests
      if((rName != null) &&
          (rName.equalsIgnoreCase("map") ||
           rName.equalsIgnoreCase("GetMap")))
      {
          exceptionReply = createExceptionReply(exceptions, version, format, transparent, serviceName);
      }
    }

    // if the exceptionReply is not decided, then use XMLException
    if(exceptionReply == null)
    {
      // The fallback reply is built with defaultVersion, not the negotiated version.
      exceptionReply = new XmlExceptionReply(defaultVersion.toString());
    }

    // An empty request parameter is handled like a missing one and goes to the final else, which
    // builds InvalidRequestValue because rName is non-null.
    if((rName != null) && !rName.equals(""))
    {
      if((rName.equalsIgnoreCase("capabilities")) ||
          (rName.equalsIgnoreCase("GetCapabilities")))
      {
        // The stylesheet follows the negotiated version. A version outside these three leaves
        // commandObject null, which produces InvalidRequestValue further down.
        if(version.equals("1.0.0"))
          commandObject = new CapabilitiesCommand(appServerProxy, serviceName, _wms_capab100_xsl);
        else if(version.equals("1.1.0"))
          commandObject = new CapabilitiesCommand(appServerProxy, serviceName, _wms_capab110_xsl);
        else if(version.equals("1.1.1"))
          commandObject = new CapabilitiesCommand(appServerProxy, serviceName, _wms_capab111_xsl);
      }
      else if((rName.equalsIgnoreCase("map")) ||
              (rName.equalsIgnoreCase("GetMap")))
      {
        if(!isSupported(version))
        {
          UnsupportedVersion uvReply = new UnsupportedVersion(exceptionReply, version);
          System.err.print("request did not match a protocol.");
        }

        // Only the three listed versions build a MapCommand. Any other version ends in
        // InvalidRequestValue.
        if(version.equals("1.0.0") || version.equals("1.1.0") || version.equals("1.1.1"))
        {
          MapReplyBuilder publisherReply = new MapReplyBuilder(appServerProxy);
          commandObject = new MapCommand(publisherReply, serviceName);
        }
      }
      else if((rName.equalsIgnoreCase("feature_info")) ||
              (rName.equalsIgnoreCase("GetFeatureInfo")))
      {
        // check version support
        if(!isSupported(version))
        {
          UnsupportedVersion uvReply  =
            new UnsupportedVersion(exceptionReply, version);
          System.err.print("request did not match a protocol.");
        }

        // build the command for the known versions
        if(version.equals("1.0.0") || version.equals("1.1.0") || version.equals("1.1.1"))
        {
          // FeatureInfoReply is given the servlet response directly, unlike the map and legend
          // builders, which only receive the proxy.
          FeatureInfoReply featureReply = new FeatureInfoReply(appServerProxy);

          // Set reply response object to servlet response
          featureReply.setResponse(response);

          // pass in optional format information xls transform
          commandObject = new FeatureInfoCommand(featureReply, serviceName, _wms_feature_xsl);
        }
      }
      else if(rName.equalsIgnoreCase("GetLegend"))
      {
        // GetLegend has no version check, so any negotiated version is passed through to the
        // command.
        LegendReplyBuilder legendReply = new LegendReplyBuilder(appServerProxy);
        commandObject = new LegendCommand(legendReply, serviceName);
      }
      else if(Esrimap.adminCommands.contains(rName))
      {
        // The whole Content-Type header string is used as the charset value. If it is absent, a
        // charset parameter is used. In test mode the content type is reset to plain text/html.
        String charset = request.getContentType();
        if(charset == null)
        {
          charset = params.valueForKeyIgnoreCase("charset");
        }
        if(charset != null)
        {
          response.setContentType("text/html; charset="+charset);
          if(testSys)
          {
            response.setContentType("text/html");
          }
        }
        else
        {
          response.setContentType("text/html");
        }
        // login has already forwarded or included a page when it returns false, so nothing more
        // may be written here.
        if(!login(request, response, rName))
        {
          return;
        }
        String nextURL = null;
        if(rName.equalsIgnoreCase("saveproperties") || rName.equalsIgnoreCase("saveadminproperties"))
        {
          // Properties.save returns the string "true" on success. Any other value is treated as an
          // error message and shown on the configuration page.
          String errProp = Properties.save(params, rName.equalsIgnoreCase("saveadminproperties"));
          if(!"true".equalsIgnoreCase(errProp))
          {
            request.setAttribute("configProperties", _properties);
            nextURL = "admin/configWMS.jsp";
            request.setAttribute("updatePropError", errProp);
          }
          else
          {
            // After a successful save, the in-memory settings are refreshed. If the service is now
            // enabled, rName becomes "catalog", so the catalog block below runs and sets the next
            // page.
            refreshProperties(params);
            // refesh the screen with new properties
            if(!enabled)
            {
              if(!rName.equalsIgnoreCase("saveadminproperties"))
              {
                request.setAttribute("configProperties", _properties);
                nextURL = "admin/configWMS.jsp";
              }
              else
              {
                nextURL = "admin/disable.jsp";
              }
            }
            else
            {
              rName = "catalog";	// show the service catalog
            }
          }
        }
        request.setAttribute("servletURL", request.getRequestURI());
        request.setAttribute("URL", baseContextURL);
        // These checks are independent ifs, but since rName holds one value, at most one of them
        // runs.
        if(rName.equalsIgnoreCase("catalog"))
        {
          AdminCommand admin = new AdminCommand(appServerProxy, serviceName);
          nextURL = admin.getServiceCatalogList(request);
        }
        if(rName.equalsIgnoreCase("deletecapabilities"))
        {
          AdminCommand admin = new AdminCommand(appServerProxy, serviceName);
          nextURL = admin.deleteCapabilitiesOnDisk(request, "deletecapabilities");
        }
        if(rName.equalsIgnoreCase("updatecapabilities"))
        {
          AdminCommand admin = new AdminCommand(appServerProxy, serviceName);
          nextURL = admin.updateCapabilitiesOnDisk(request, response, _wms_capab111_xsl);
        }
        if(rName.equalsIgnoreCase("updateproperties"))
        {
          request.setAttribute("configProperties", _properties);
          nextURL = "admin/configWMS.jsp";
        }
        if(rName.equalsIgnoreCase("updateadminproperties"))
        {
          request.setAttribute("configProperties", _properties);
          nextURL = "admin/loginSet.jsp";
        }
        if(rName.equalsIgnoreCase("viewMap"))
        {
          // viewMap is not forwarded
          return;
        }
        // nextURL must be set by one of the branches above. Otherwise getRequestDispatcher
        // receives null.
        RequestDispatcher dispatcher = request.getRequestDispatcher(nextURL);
        dispatcher.forward(request, response);
        return;
      }

      // Version or Request not implemented
      if(commandObject == null)
      {
        // Reached for an unknown request name, or for a known one whose version did not match any
        // branch.
        reply = new InvalidRequestValue(exceptionReply);
      }
      else
      {
        // Version and service name are set on the command before doRequest, which builds the reply
        // or falls back to exceptionReply.
        commandObject.setVersion(version);
        commandObject.setServiceName(serviceName);
        reply = commandObject.doRequest(exceptionReply, request);
      }
    }
    else
    {
      // Here the exception reply uses the negotiated version, unlike the default built earlier
      // from defaultVersion.
      XmlExceptionReply uvReply  =
        new XmlExceptionReply(version.toString());

      if(rName == null)
      {
        reply = new NoRequestParameter(uvReply);
      }
      else
      {
        reply = new InvalidRequestValue(uvReply);
      }
    }

    // send the response;
    reply.writeTo(response);
    if (debug)
      writeDebugMsg("GET done");
  }

  /*
  This doPost method handles the ArcIMS Administration Console commands.
  */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // Only admin commands produce output in this method. Unlike doGet, it has no ServiceName
    // parameter fallback; the service comes from the path or defaultService.
    boolean testSys = AppServerProxy.testMode;
    com.esri.wms.ParamContainer params = new com.esri.wms.ParamContainer(request);

    String serviceName = null;
    if (request.getPathInfo() != null)
    {
      serviceName = request.getPathInfo().substring(1, request.getPathInfo().length());
    }

    if(serviceName == null)
    {
      serviceName = defaultService;	// if service name is still null use defaultService param
    }

    String baseURL = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
    String baseContextURL = baseURL + request.getRequestURI().substring(0, request.getRequestURI().indexOf(request.getServletPath()));
    String rName = params.valueForKeyIgnoreCase("request");
    String ping = params.valueForKeyIgnoreCase("cmd");

    if (debug && !Esrimap.adminCommands.contains(rName))
      writeDebugMsg("WMS Request : " + request.getQueryString());

    // check to see if the service is disabled and log in is not requesting access
    if((!enabled) && (ping == null) &&
        (rName == null || (!rName.equalsIgnoreCase("saveadminproperties") &&
            !rName.equalsIgnoreCase("saveproperties") &&
            !rName.equalsIgnoreCase("catalog") &&
            !rName.equalsIgnoreCase("updateproperties") &&
            !rName.equalsIgnoreCase("updateadminproperties"))))
    {
      // The POST allowlist also admits saveproperties and saveadminproperties, so settings can be
      // saved while the service is disabled.
      request.setAttribute("adminError", "ERR3014:Access Denied");
      RequestDispatcher dispatcher = request.getRequestDispatcher("admin/deniedAccess.jsp");
      dispatcher.forward(request, response);
      return;
    }
    else
    if (ping != null)	// the ping response bypass everything else
    {
      sendPingResponse(request, response, ping);
      return;
    }
    else
    if((rName != null) && !Esrimap.adminCommands.contains(rName)) // if it is a native wms request and the service is disabled
    {
      if(!allowService(serviceName))
      {
        sendServiceException(response, "Access to the specified service " + serviceName + " is not available");
        return;
      }
    }

    // contains returns false for a null rName, so no null check is needed before the
    // equalsIgnoreCase calls below.
    if(Esrimap.adminCommands.contains(rName))
    {
      response.setContentType("text/html");
      if(!login(request, response, rName))
      {
        return;
      }
      String nextURL = null;
      if(rName.equalsIgnoreCase("saveproperties") || rName.equalsIgnoreCase("saveadminproperties"))
      {
        String errProp = Properties.save(params, rName.equalsIgnoreCase("saveadminproperties"));
        if(!"true".equalsIgnoreCase(errProp))
        {
          request.setAttribute("configProperties", _properties);
          nextURL = "admin/configWMS.jsp";
          // On failure, the error text is exposed as adminError here, whereas doGet uses
          // updatePropError.
          request.setAttribute("adminError", errProp);
        }
        else
        {
          refreshProperties(params);
          // store the current admin user and password in the session
          HttpSession session = request.getSession();
          // login treats a session holding attributes named by the current admin user and password
          // as already authenticated. Storing them under the freshly reloaded values keeps this
          // admin logged in after the credentials change.
          session.setAttribute(adminUser, adminUser);
          session.setAttribute(adminPassword, adminPassword);
          // The page choice is the reverse of doGet: here saveadminproperties leads to the
          // configuration page and saveproperties to the disable page.
          if(!enabled)
          {
            if(rName.equalsIgnoreCase("saveadminproperties"))
            {
              request.setAttribute("configProperties", _properties);
              nextURL = "admin/configWMS.jsp";
            }
            else
            {
              nextURL = "admin/disable.jsp";
            }
          }
          else
          {
            rName = "catalog";	// show the service catalog
          }
        }
      }
      request.setAttribute("servletURL", request.getRequestURI());
      request.setAttribute("URL", baseContextURL);
      if(rName.equalsIgnoreCase("catalog"))
      {
        AdminCommand admin = new AdminCommand(appServerProxy, serviceName);
        nextURL = admin.getServiceCatalogList(request);
        // Outside test mode, each of these blocks forwards and returns at once. In test mode they
        // fall through to the single forward at the end.
        if(!testSys)
        {
          RequestDispatcher dispatcher = request.getRequestDispatcher(nextURL);
          dispatcher.forward(request, response);
          return;
        }
      }
      if(rName.equalsIgnoreCase("deletecapabilities"))
      {
        AdminCommand admin = new AdminCommand(appServerProxy, serviceName);
        nextURL = admin.deleteCapabilitiesOnDisk(request, "deletecapabilities");
        if(!testSys)
        {
          RequestDispatcher dispatcher = request.getRequestDispatcher(nextURL);
          dispatcher.forward(request, response);
          return;
        }
      }
      if(rName.equalsIgnoreCase("updatecapabilities"))
      {
        AdminCommand admin = new AdminCommand(appServerProxy, serviceName);
        nextURL = admin.updateCapabilitiesOnDisk(request, response, _wms_capab111_xsl);
        if(!testSys)
        {
          RequestDispatcher dispatcher = request.getRequestDispatcher(nextURL);
          dispatcher.forward(request, response);
          return;
        }
      }
      if(rName.equalsIgnoreCase("updateproperties"))
      {
        request.setAttribute("configProperties", _properties);
        nextURL = "admin/configWMS.jsp";
        if(!testSys)
        {
          RequestDispatcher dispatcher = request.getRequestDispatcher(nextURL);
          dispatcher.forward(request, response);
          return;
        }
      }
      if(rName.equalsIgnoreCase("updateadminproperties"))
      {
        // updateadminproperties always uses the final forward, in any mode.
        request.setAttribute("configProperties", _properties);
        nextURL = "admin/loginSet.jsp";
      }
      RequestDispatcher dispatcher = request.getRequestDispatcher(nextURL);
      dispatcher.forward(request, response);
      return;
    }
  }

  // Interface method
  public String getServletInfo() {
    return "ArcIMS "+Version.VERSION+" - Esrimap/WMS Extension servlet";
  }

  /*
   * method to send a servlet Exception
   */
  private void sendServiceException(HttpServletResponse response, String msg)
  {
    // The report always declares version 1.1.1, whatever version was requested. Outside test mode,
    // only this format is written while useServiceExceptionReport is true, and that field is not
    // reassigned anywhere in this class. The older WMTException form is written when the flag is
    // false, and in test mode both are written. Write errors are swallowed.
    response.setContentType("application/vnd.ogc.se_xml");
    try
    {
      ServletOutputStream out = response.getOutputStream();
      if(useServiceExceptionReport)
      {
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        out.println("<!DOCTYPE ServiceExceptionReport SYSTEM \"http://www.digitalearth.gov/wmt/xml/exception_1_1_1.dtd\">\n");
        out.println("<ServiceExceptionReport version=\"1.1.1\" >");
        out.println("<ServiceException>");
        out.println(msg);
        out.println("</ServiceException>");
        out.println("</ServiceExceptionReport>");
        if(!AppServerProxy.testMode)
        {
          return;
        }
      }
      out.println("<?wms_xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
      out.println("<WMTException version=\"1.0.0\" Severity=\"Fatal\" >");
      out.println(msg);
      out.println("</WMTException>");
    }
    catch(IOException ioe)
    {
      // just ignore this for now!
    }
  }

  private void writeCapabilitiesError(ServletOutputStream out, String msg)
  {
    try
    {
      out.println("<WMT_MS_Capabilities version='1.0.0'>");
      out.println("<Capability>");
      out.println("<Error>" + msg + "</Error>");
      out.println("</Capability>");
      out.println("</WMT_MS_Capabilities>");
    }
    catch(IOException ioe)
    {
      // just ignore this for now!
    }
  }

  /**
   * Does nothing unless debug is on. With file logging, it writes one timestamped line and flushes
   * it, so the file stays current. If the writer is null, the message is dropped. Otherwise, and
   * after a write failure in test mode, the message goes to the servlet context log.
   */
  public static void writeDebugMsg(String msg)
  {
    if(debug)
    {
      Date date = new Date();
      // MEDIUM date and time style in the JVM's default locale.
      DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
      if ((errorLog != null) && (errorLog.equalsIgnoreCase("file"))) {
        if(logWriter == null)
        {
          return;
        }
        try {
          logWriter.write("[" + dformat.format(date) + "] " + msg + "\n");
          logWriter.flush();
          return;
        } catch (IOException ioe) {
          // Exception while writing to file !!!
          if(!AppServerProxy.testMode)
          {
            return;
          }
        }
      }
      servletContext.log(msg);
    }
  }

  /**
   * A null service name is always allowed. Any other name is allowed only when its capabilities
   * document exists on disk.
   */
  public static boolean allowService(String serviceName)
  {
    if(serviceName == null)
    {
      return true;
    }

    if(AdminCommand.checkCapabilitiesPresentOnDisk(serviceName))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public void sendPingResponse(HttpServletRequest request,
                               HttpServletResponse response,
                               String ping)
  throws ServletException, IOException
  {
    // "ping" or "connectorping", in any case, gets an HTML status page showing version, build and
    // the enabled flag. Any other cmd value gets just "!!". In test mode, both outputs are written
    // for a matching ping.
    if (ping != null &&
        (ping.equalsIgnoreCase("connectorping") || ping.equalsIgnoreCase("ping"))) {
      response.setContentType("text/html");
      PrintWriter writer = response.getWriter();
      writer.println("<html>");
      writer.println("<head>");
      writer.println("<title>WMS Connector Ping Response</title>");
      writer.println("</head>");
      writer.println("<body>");
      writer.println("ArcIMS WMS-OGC Connector " + Version.VERSION + "<br>");
      writer.println("Build Number " + Version.BUILD + "<br>");
      writer.println("Enabled " + this.enabled + "<br>");
      writer.println("</body>");
      writer.println("</HTML>");
      if(!AppServerProxy.testMode)
      {
        return;
      }
    }
    // we only get here from the request if ping != null
    response.setContentType("text/html");
    PrintWriter writer = response.getWriter();
    writer.println("!!");
  }

  /**
   * Returns a fully qualified version number x.y.z given a partial
   * version number such as 2, 2.4, or 2.3.4.
   *
   * @param shortVers      The possibly partial version string.
   * @return String that contains the full version string.
   */
  public String getFullVers(String shortVers) {
    // A null input gives null, so callers can chain fallbacks on the result.
    if (shortVers == null) {
      return null;
    }

    String ver[] = {"0", "0", "0"};
    StringTokenizer tokens = new StringTokenizer(shortVers, ".");
    int i = 0;
    if (tokens.countTokens() <= 3 && tokens.countTokens() != 0) {
      do {
        ver[i] = tokens.nextToken();
        try {
          // Each part is only checked to be an integer and is kept as typed, so "01.1" becomes
          // "01.1.0", which then matches no supported version string.
          Integer.parseInt(ver[i]);
        } catch (java.lang.NumberFormatException nfe) {
          if (debug) {
            System.err.print(ver[i] + "is a bad component.");
            System.err.print(nfe.getMessage());
          }
          return null;
        }
        i++;
      } while (tokens.hasMoreTokens());
    } else {
      if (debug) {
        System.err.print("Unable to parse version.  Wrong number of tokens.");
      }
      return null;
    }
    return (ver[0] + "." + ver[1] + "." + ver[2]);
  }


  /**
   * Method isSupported checks to see if a version is supported.
   *
   * @param version  The version number in x.y.z form.
   * @return true if the version can be supported.
   */
  public boolean isSupported (String version) {
    // If version is null return false.
    if (version == null) {
      // Versions are compared as exact strings, so "1.1" does not match. Callers pass the output
      // of getFullVers or a negotiated value.
      return false;
    }

    int i = 0;
    boolean checkBounds = !AppServerProxy.testMode;
    // Each pass checks the index against the array length and then compares one entry. Outside
    // test mode, this is a plain linear scan that returns false once every entry has been tried.
    while (true) {
      if (checkBounds) {
        if (i >= supportedVersions.length) {
          return false;
        }
        checkBounds = false;
        continue;
      }
      if (supportedVersions[i].equals(version)) {
        return true;
      }
      i++;
      checkBounds = true;
    }
  }

  /**
   * A png or gif format, or transparent=true, takes priority over the exceptions value and asks
   * the server to draw the error image. Otherwise, version 1.0.0 accepts the short names INIMAGE,
   * BLANK and WMS_XML, and later versions accept the MIME-style names. Anything unmatched becomes
   * XML: for example, version 1.1.1 with exceptions=INIMAGE and format image/jpeg yields an
   * XmlExceptionReply.
   */
  private ExceptionReply createExceptionReply(String exType, String requestVersion, String format, String transparent, String serviceName)
  {
    ExceptionReply exceptionReply = null;
// exception names of version 1.0.0
    if(requestVersion.equals("1.0.0"))
    {
      // The substring test is case-insensitive, so "image/PNG" and "image/gif" both match.
      if((format != null) && ((format.toLowerCase().indexOf("png") > -1) ||
                              (format.toLowerCase().indexOf("gif") > -1)))
      {
        return new ServerImageExceptionReply(appServerProxy, serviceName);
      }
      else if((transparent != null) && (transparent.equalsIgnoreCase("true")))
      {
        return new ServerImageExceptionReply(appServerProxy, serviceName);
      }

      if((exType != null) && exType.equalsIgnoreCase("INIMAGE"))
      {
        exceptionReply = new InImageExceptionReply(requestVersion.toString());
      }
      else if((exType != null) && exType.equalsIgnoreCase("BLANK"))
      {
        exceptionReply = new BlankExceptionReply(requestVersion.toString());
      }
      else if((exType != null) && exType.equalsIgnoreCase("WMS_XML"))
      {
        exceptionReply = new XmlExceptionReply(requestVersion.toString());
      }
    }
    else // for version 1.1.0 and beyond
    {
      if((format != null) && ((format.toLowerCase().indexOf("png") > -1) ||
                              (format.toLowerCase().indexOf("gif") > -1)))
      {
        return new ServerImageExceptionReply(appServerProxy, serviceName);
      }
      else if((transparent != null) && (transparent.equalsIgnoreCase("true")))
      {
        return new ServerImageExceptionReply(appServerProxy, serviceName);
      }
      if ((exType != null) && exType.equalsIgnoreCase("application/vnd.ogc.se_inimage"))
      {
        exceptionReply = new InImageExceptionReply(requestVersion.toString());
      }
      else if ((exType != null) && exType.equalsIgnoreCase("application/vnd.ogc.se_blank"))
      {
        exceptionReply = new BlankExceptionReply(requestVersion.toString());
      }
      else if ((exType != null) && exType.equalsIgnoreCase("application/vnd.ogc.se_xml"))
      {
        exceptionReply = new XmlExceptionReply(requestVersion.toString());
      }
    }

    if (exceptionReply == null) {
      exceptionReply = new XmlExceptionReply(requestVersion.toString());
    }

    return exceptionReply;
  }

  /**
   * Returns true only when the caller should go on handling the admin request. When it returns
   * false, it has already included or forwarded a page. A first-time saveadminproperties with no
   * credentials configured is let through, so the initial credentials can be set. Without
   * configured credentials, any other command shows the credential setup page.
   */
  public boolean login(HttpServletRequest request, HttpServletResponse response, String rName) throws ServletException, IOException
  {
    String username = request.getParameter("username");
    String password = request.getParameter("password");
    HttpSession session = request.getSession();

    if("saveadminproperties".equalsIgnoreCase(rName))
    {
      if(this.adminUser == null || this.adminUser.length() == 0 || this.adminPassword == null || this.adminPassword.length() == 0)
      {
        return true;
      }
    }
    if(this.adminUser == null || this.adminUser.length() == 0 || this.adminPassword == null || this.adminPassword.length() == 0)
    {
      request.setAttribute("configProperties", _properties);
      RequestDispatcher dispatcher = request.getRequestDispatcher("admin/loginSet.jsp");
      dispatcher.include(request, response);
      return false;
    }

    // Login form parameters are needed only when the session does not already hold both marker
    // attributes. When the session check passes first, the equals calls below are never reached,
    // so null parameters are never dereferenced there.
    if((username == null || password == null) && (session.getAttribute(this.adminUser) == null || session.getAttribute(this.adminPassword) == null))
    {
      RequestDispatcher dispatcher = request.getRequestDispatcher("admin/login.jsp");
      dispatcher.include(request, response);
      return false;
    }

    if(((session.getAttribute(this.adminUser) != null) && (session.getAttribute(this.adminPassword) != null)) ||
        (username.equals(this.adminUser) && password.equals(this.adminPassword)))
    {
      // Marker attributes are stored only when absent, so a session that is already logged in
      // keeps its existing values.
      if(session.getAttribute(this.adminUser) == null)
      {
        session.setAttribute(this.adminUser, username);
      }
      if(session.getAttribute(this.adminPassword) == null)
      {
        session.setAttribute(this.adminPassword, password);
      }

      // While disabled, a successful login for any command other than saveproperties or
      // updateadminproperties goes to the configuration page and stops the caller.
      if(!enabled && !rName.equalsIgnoreCase("saveproperties") && !rName.equalsIgnoreCase("updateadminproperties"))
      {
        request.setAttribute("configProperties", _properties);
        RequestDispatcher dispatcher = request.getRequestDispatcher("admin/configWMS.jsp");
        dispatcher.forward(request, response);
        return false;
      }

    }
    else
    {
      RequestDispatcher dispatcher = request.getRequestDispatcher("admin/loginError.jsp");
      dispatcher.forward(request, response);
      return false;
    }

    return true;
  }

  /**
   * Runs after a successful Properties.save. Each setting changes only when its key is present in
   * the request parameters. The first group takes the parameter value itself. From
   * wms_capabilities_110 on, the parameter only triggers reading the value from _properties.
   */
  public void refreshProperties(ParamContainer params)
  {
    boolean testSystem = AppServerProxy.testMode;
    String property = params.valueForKeyIgnoreCase("debug");
    if(property != null)
    {
      debug = (property).equalsIgnoreCase("true");
    }

    property = params.valueForKeyIgnoreCase("errorLog");
    if(property != null)
    {
      errorLog = property;
    }

    property = params.valueForKeyIgnoreCase("capabilitiesDir");
    if(property != null)
    {
      capabilitiesDir = property;
    }

    property = params.valueForKeyIgnoreCase("charset");
    if(property != null)
    {
      charset = property;
    }

    property = params.valueForKeyIgnoreCase("defaultService");
    if(property != null)
    {
      defaultService = property;
    }

    property = params.valueForKeyIgnoreCase("wms_capabilities_100");	//get the location of the xslts from the property if there.
    if(property != null)
    {
      _wms_capab100_xsl = property;
    }

    property = params.valueForKeyIgnoreCase("wms_capabilities_110");
    if(property != null)
    {
      _wms_capab110_xsl = _properties.getProperty("wms_capabilities_110", "wms_capabilities_110.xsl");
    }

    property = params.valueForKeyIgnoreCase("wms_capabilities_111");
    if(property != null)
    {
      _wms_capab111_xsl = _properties.getProperty("wms_capabilities_111", "wms_capabilities_111.xsl");
    }

    property = params.valueForKeyIgnoreCase("wms_featureinfo");
    if(property != null)
    {
      _wms_feature_xsl = _properties.getProperty("wms_featureinfo", "wms_featureinfo.xsl");
    }

    // The proxy is rebuilt only when both the host and the port parameters are present. A
    // non-numeric stored port throws NumberFormatException out of this method.
    if(params.valueForKeyIgnoreCase("appServerMachine") != null &&
        params.valueForKeyIgnoreCase("appServerClientPort") != null)
    {
      appServerHost = _properties.getProperty("appServerMachine", "localhost");
      appServerPort = Integer.parseInt(_properties.getProperty("appServerClientPort", "5300"));
      appServerProxy = new AppServerProxy(appServerHost, appServerPort);
    }

    property = params.valueForKeyIgnoreCase("adminUser");
    if(property != null)
    {
      adminUser = _properties.getProperty("adminUser");
    }

    property = params.valueForKeyIgnoreCase("adminPassword");
    if(property != null)
    {
      // Same decryption rules as init. An UnsupportedEncodingException leaves the previous
      // password in place.
      if(encryptPassword)
      {
        try
        {
          Cryptographer crypt = new Cryptographer();
          adminPassword = crypt.decrypt(_properties.getProperty("adminPassword"));
        }
        catch (java.io.UnsupportedEncodingException uee)
        {}
        catch (java.lang.SecurityException se)
        {
          if(testSystem)
          {
            adminPassword = _properties.getProperty("adminPassword");
          }
        }
      }
      else
      {
        adminPassword = _properties.getProperty("adminPassword");
      }
    }

    // enabled changes only when the enable parameter is present and a stored enable property
    // exists. In test mode a "true" value still ends as false.
    property = params.valueForKeyIgnoreCase("enable");
    if(property != null)
    {
      String enableProp = _properties.getProperty("enable");
	   if(enableProp != null)
	   {
        if(enableProp.trim().equalsIgnoreCase("True"))
        {
          enabled = true;
          if(testSystem)
          {
            enabled = false;
          }
        }
        else
        {
          enabled = false;
        }
	   }
    }

    if ((debug) && (errorLog != null) && (errorLog.equalsIgnoreCase("file"))) {
      try {
        // Open File and the append to it.
        File logFile = new File(capabilitiesDir + File.separator + "WMSEsrimap.log");
        // The old writer is closed before the file is reopened in append mode, so repeated saves
        // do not leave earlier handles open.
        if (logWriter != null)
          logWriter.close();
        logWriter = new FileWriter (logFile.toString(), true);
      } catch (IOException ioe) {
        // ignore any errors as we can still use the normal log
      }
    }
  }

  /**
   * Reports the current flag, which refreshProperties can change while the servlet is running.
   */
  public static boolean isDebug() {
    return debug;
  }
}
