package com.esri.wms.io;

import com.esri.wms.Esrimap;
import com.esri.wms.io.http.BaseEsrimap;
import com.esri.wms.io.http.BaseEsrimapSimpleServiceProxy;
import com.esri.wms.io.http.Protocol;
import com.esri.wms.io.http.StatelessChannel;
import com.esri.wms.io.http.UnableToPingEsrimapException;
import com.esri.wms.io.http.Util;
import com.esri.wms.io.tcp.AppServerLink;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Sends AXL requests to an ArcIMS server over TCP or HTTP as configured through the setters. The
 * static send methods build a fresh proxy for each call, so no state carries over between those
 * calls except the static fallbackCount.
 */
public class
ConnectionProxy
{
    /**
     * Connection type Transmission Control Protocol
     */
    public final static int         TCP                         = 0;

    /**
     * Connection type HyperText Transfer Protocol
     */
    public final static int         HTTP                        = 1;

    private String                  host;
    private String                  service;
    /**
     * Used only by the HTTP path and by pingServer(). The TCP path uses host and port instead.
     */
    private URL                     url;
    /**
     * The TCP link uses this port. pingServer() appends it to the host URL only when it is above
     * zero.
     */
    private int                     port;
    /**
     * Holds TCP or HTTP. Any other value makes send() and sendGetStream() skip both branches and
     * return an empty response.
     */
    private int                     connectionType;
    private String                  username;
    private String                  password;
    private boolean                 displayMessages;

    /**
     * Protocol type to integer map.
     */
    private final static Hashtable  protocolCodes               = new Hashtable();

    /**
     * Encoding used to turn the response string into the bytes that sendGetStream() returns.
     */
    private static final String     DEFAULT_CHARSET             = "UTF-8";
    /**
     * Encoding of the outgoing request on both the TCP and the HTTP path.
     */
    private static final String     REQUEST_CHARSET             = "UTF-8";
    private static final boolean    TRACE_ENABLED               = false;

    private static final int        DEFAULT_MODE                = TCP;

    /**
     * Incremented by sendGetStream() while Esrimap.legacyMode is set. When it
     * is non-zero, TCP requests are sent again over HTTP where a url is set, and
     * the legacy mode is toggled after a static send.
     */
    public static int               fallbackCount               = 0;

    /**
     * Keys are upper case because setConnectionType(String) upper-cases its argument before the
     * lookup.
     */
    static
    {
        protocolCodes.put(new String("TCP"), new Integer(TCP));
        protocolCodes.put(new String("HTTP"), new Integer(HTTP));
    }


    public
    ConnectionProxy()
    {
        // connectionType is not set here, so it stays at 0, which is TCP.
        this.resetDisplayMessages();
    }


    /**
     * This is a static method that sends a request to the ArcIMS server.
     *
     * @param host      The IP address or the name of the host.
     * @param port      The port ArcIMS is running on.
     * @param service   The service we want to access.
     * @param protocol  Either TCP or HTTP.
     * @param axl       The XML request body.
     * @return          The XML response.
     * @throws com.esri.wms.io.ConnectionParameterException     On invalid connection parameters.
     * @throws com.esri.wms.io.http.UnableToPingEsrimapException   You can't ping the HTTP host.
     * @throws java.io.IOException                              Something has gone wrong in the sending or receiving.
     */
    public static String
    send(String host, String service, int port, int protocol, String axl)
      throws ConnectionParameterException, UnableToPingEsrimapException, IOException
    {
        // No username or password is set, so both stay null when passed to the TCP link or the
        // HTTP credentials.
        ConnectionProxy     proxy   = new ConnectionProxy();

        proxy.setHost(host);
        proxy.setService(service);
        proxy.setPort(port);
        proxy.setConnectionType(protocol);

        return proxy.send(axl);
    }


    /**
     * This is a static method that sends a request to the ArcIMS server.
     *
     * @param host      The IP address or the name of the host.
     * @param port      The port ArcIMS is running on.
     * @param service   The service we want to access.
     * @param protocol  Either TCP or HTTP.
     * @param username  The username to connect with.
     * @param password  The password to connect with.
     * @param axl       The XML request body.
     * @return          The XML response.
     * @throws com.esri.wms.io.ConnectionParameterException     On invalid connection parameters.
     * @throws com.esri.wms.io.http.UnableToPingEsrimapException   You can't ping the HTTP host.
     * @throws java.io.IOException                              Something has gone wrong in the sending or receiving.
     */
    public static String
    send(String host, String service, int port, int protocol, String username, String password, String axl)
      throws ConnectionParameterException, UnableToPingEsrimapException, IOException
    {
        // The counter is read before the send, so legacy mode flips only if it was already
        // non-zero when this call began.
        int     fallbackCount       = ConnectionProxy.fallbackCount;
        ConnectionProxy     proxy   = new ConnectionProxy();

        proxy.setHost(host);
        proxy.setService(service);
        proxy.setPort(port);
        proxy.setConnectionType(protocol);
        proxy.setUsername(username);
        proxy.setPassword(password);

        String  response    = proxy.send(axl);

        if (fallbackCount != 0)
        {
            // Each such call toggles the flag, so two calls in a row restore its previous value.
            Esrimap.legacyMode  = !Esrimap.legacyMode;
        }
        return response;
    }


    /**
     * This method sends a request to ArcIMS as per how the ConnectionProxy
     * object has been configured.
     *
     * @param axl   The AXL string to send.
     * @return      The response XML
     * @throws com.esri.wms.io.ConnectionParameterException     On invalid connection parameters.
     * @throws com.esri.wms.io.http.UnableToPingEsrimapException   You can't ping the HTTP host.
     * @throws java.io.IOException                              Something has gone wrong in the sending or receiving.
     */
    public String
    send(String axl)
      throws ConnectionParameterException, UnableToPingEsrimapException, IOException
    {
        // Stays empty if connectionType is neither TCP nor HTTP.
        String  responseXML     = "";
        double  startTime       = 0;

        if (this.displayMessages)
        {
            System.out.println("-----------\nREQUEST:\n"+ axl);
            // startTime is only meaningful when messages are on, which is also the only case where
            // elapsed time is computed.
            startTime   = System.currentTimeMillis();
        }

        switch (this.connectionType)
        {
            case HTTP:
            {
                responseXML = this.sendHttpRequest(axl);

                break;
            }
            case TCP:
            {
                responseXML = this.sendTcpRequest(axl);
                // Once the counter is non-zero and a url is set, each TCP request is sent twice,
                // over TCP and then over HTTP, and the HTTP reply replaces the TCP one.
                if (ConnectionProxy.fallbackCount != 0 && this.url != null)
                {
                    responseXML = this.sendHttpRequest(axl);
                }

                break;
            }
        }

        if (this.displayMessages)
        {
            // Milliseconds are converted to seconds, e.g. 2350 ms is printed as 2.35 sec.
            double  timeElapsed = (System.currentTimeMillis() - startTime) / 1000.0;

            System.out.println("RESPONSE("+ timeElapsed +" sec.):\n"+ responseXML +"\n-----------");
        }
        return responseXML;
    }


    /**
     * This method sends a request to ArcIMS, as per how the ConnectionProxy
     * object has been configured, and returns an InputStream which can be
     * used to read the ArcIMS response.
     *
     * @param request   The AXL string to send.
     * @return          An InputStream which contains an XML Document.
     * @throws com.esri.wms.io.ConnectionParameterException     On invalid connection parameters.
     * @throws com.esri.wms.io.http.UnableToPingEsrimapException   You can't ping the HTTP host.
     * @throws java.io.IOException                              Something has gone wrong in the sending or receiving.
     */
    public InputStream
    sendGetStream(String request)
      throws ConnectionParameterException, UnableToPingEsrimapException, IOException
    {
        // This local copy is taken on entry. Both the fallback check below and the increment at
        // the end work from it, so this call never sees its own increment.
        int         fallbackCount   = ConnectionProxy.fallbackCount;
        InputStream inStream        = null;
        String      responseXML     = "";
        double      startTime       = 0;

        if (this.displayMessages)
        {
            System.out.println("-----------\nREQUEST:\n"+ request);
            startTime   = System.currentTimeMillis();
        }

        switch (this.connectionType)
        {
            case HTTP:
            {
                responseXML = this.sendHttpRequest(request);

                break;
            }
            case TCP:
            {
                responseXML = this.sendTcpRequest(request);
                // Tests the value on entry, not the static field, unlike send().
                if (fallbackCount != 0 && this.url != null)
                {
                    responseXML = this.sendHttpRequest(request);
                }

                break;
            }
        }

        if (this.displayMessages)
        {
            double  timeElapsed = (System.currentTimeMillis() - startTime) / 1000.0;

            System.out.println("RESPONSE("+ timeElapsed +" sec.):\n"+ responseXML +"\n-----------");
        }

        // The exchange is already finished here. The stream reads from memory, so closing it
        // releases no connection.
        inStream    = new ByteArrayInputStream(responseXML.getBytes(ConnectionProxy.DEFAULT_CHARSET));

        // The increment happens after the reply, so the first legacy-mode call is TCP only. Every
        // later TCP request in send() or sendGetStream() with a url set also goes over HTTP.
        if (Esrimap.legacyMode)
        {
            fallbackCount++;
            ConnectionProxy.fallbackCount = fallbackCount;
        }
        return inStream;
    }


    /**
     * Sets the host we're connecting to. This can be either a hostname or an
     * IP address.
     *
     * @param host  The hostname or the IP.
     */
    public void
    setHost(String host)
    {
        this.host   = host;

        return;
    }


    /**
     * Returns the host property
     *
     * @return  The host.
     */
    public String
    getHost()
    {
        return this.host;
    }


    /**
     * Sets the communications port of the ArcIMS server
     *
     * @param port  The port number.
     */
    public void
    setPort(int port)
    {
        this.port   = port;

        return;
    }


    /**
     * Returns the port being used for communications.
     *
     * @return  The port number.
     */
    public int
    getPort()
    {
        return this.port;
    }


    /**
     * Sets the name of the ArcIMS service we're connecting to.
     *
     * @param service   The name of the ArcIMS service.
     */
    public void
    setService(String service)
    {
        this.service    = service;

        return;
    }


    /**
     * Returns the applied service property
     *
     * @return  The service.
     */
    public String
    getService()
    {
        return this.service;
    }


    /**
     * Sets the communications protocol by an int.
     *
     * @param protocol  The integer code representing the protocol.
     */
    public void
    setConnectionType(int protocol)
    {
        // Stored without validation. Only TCP (0) and HTTP (1) lead to a request being sent.
        this.connectionType = protocol;

        return;
    }


    /**
     * Sets the communications protocol by a string.
     *
     * @param protocol  The string value representing the protocol.
     */
    public void
    setConnectionType(String protocol)
      throws ConnectionParameterException
    {
        // The match ignores case, so "tcp" and "Http" both work. A null protocol throws
        // NullPointerException from toUpperCase() instead of ConnectionParameterException.
        Integer     type    = (Integer)protocolCodes.get(protocol.toUpperCase());

        if (type == null)
        {
            throw new ConnectionParameterException("Protocol not recognized: "+ protocol);
        }

        this.setConnectionType(type.intValue());

        return;
    }


    /**
     * Returns the applied protocol property
     *
     * @return  The protocol.
     */
    public int
    getConnectionType()
    {
        return this.connectionType;
    }


    /**
     * Sets the username to connect to ArcIMS with.
     *
     * @param username  The user's name.
     */
    public void
    setUsername(String username)
    {
        this.username   = username;

        return;
    }


    /**
     * This method returns the connected user's name.
     *
     * @return  The user's name.
     */
    public String
    getUsername()
    {
        return this.username;
    }


    /**
     * Sets the password to use when connecting to ArcIMS.
     *
     * @param password  The password.
     */
    public void
    setPassword(String password)
    {
        this.password   = password;

        return;
    }


    /**
     * Returns the password being used to connect.
     *
     * @return  The password.
     */
    public String
    getPassword()
    {
        return this.password;
    }


    /**
     * Sets the url to be used to connect to ArcIMS
     *
     * @param url   The ArcIMS URL
     */
    public void
    setUrl(URL url)
    {
        this.url    = url;

        return;
    }


    /**
     * Returns the url property
     *
     * @return  The ArcIMS URL
     */
    public URL
    getUrl()
    {
        return this.url;
    }


    /**
     * This method determines whether messages are output to the console
     *
     * @param displayMessages   Set to false to turn off all console messages.
     *                          Set to true to turn console messages back on.
     *                          Defaults to false.
     */
    public void
    setDisplayMessages(boolean displayMessages)
    {
        this.displayMessages    = displayMessages;

        return;
    }


    /**
     * Returns the display messages property
     *
     * @return  Display Messages
     */
    public boolean
    getDisplayMessages()
    {
        return this.displayMessages;
    }


    /**
     * Implements ArcIMS Java API TCP connection.
     *
     * @param axl   XML request
     * @return      XML response
     */
    private String
    sendTcpRequest(String axl)
      throws ConnectionParameterException, IOException
    {
        // Opens a new link for every request. Nothing is reused between calls.
        AppServerLink   conn    = new AppServerLink();

        conn.setAppServerHost(this.host);
        conn.setAppServerPort(this.port);
        conn.setUserName(this.username);
        conn.setPassword(this.password);

        conn.sendAXLRequest(this.service, axl, null, REQUEST_CHARSET);

        return conn.getResponseAXL();
    }


    /**
     * Implements ArcIMS Java API HTTP connection.
     *
     * @param request   XML request
     * @return          XML response
     */
    private String
    sendHttpRequest(String request)
      throws ConnectionParameterException, UnableToPingEsrimapException
    {
        String  response    = "";

        Protocol.initialize();
        try
        {
            // This path uses only url, not host or port. A null url fails here unless pingServer()
            // has filled it in first.
            com.esri.wms.io.http.Esrimap esrimap = new BaseEsrimap(this.url);

            esrimap.setUserCredentials(this.username, this.password);

            StatelessChannel    channel = new BaseEsrimapSimpleServiceProxy(this.service, esrimap, false).getChannel();

            Util.writeAllData(new DataOutputStream(channel.getOutputStream()), request, REQUEST_CHARSET);

            // Reads the whole reply into memory before returning.
            response = Util.readAllData(new DataInputStream(channel.getInputStream()));
        }
        catch (EOFException e)
        {
            // I/O failures are not rethrown. The exception message is returned as the response
            // text, so callers cannot tell it apart from a server reply.
            response    = e.getMessage();
        }
        catch (IOException e)
        {
            response    = e.getMessage();
        }

        return response;
    }


    /**
     * This method sends a ping request to good 'ol ArcIMS.
     *
     * @return  True if the ArcIMS server replies positively to a PING.
     */
    private boolean
    pingServer()
    {
        // When a URL is configured, a false ping returns false at once without trying host and
        // port.
        if (this.url != null)
        {
            try
            {
                BaseEsrimap esrimap = new BaseEsrimap(this.url);

                if (esrimap.ping())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                // An exception from the URL ping falls through to the host-based attempt only when
                // fallbackCount is non-zero.
                if (ConnectionProxy.fallbackCount == 0)
                {
                    return false;
                }
            }
        }

        String  portSuffix  = "";


        if (this.host != null)
        {
            try
            {
                if (this.port > 0)
                {
                    portSuffix  = new String(":"+ this.port);
                }
                URL url = new URL("http://" + this.host + portSuffix);

                BaseEsrimap     esrimap     = new BaseEsrimap(url);

                if (esrimap.ping())
                {
                    // Remembers the URL that answered, so later HTTP sends on this proxy use it.
                    this.url    = url;
                    return true;
                }
            }
            catch (MalformedURLException mue)
            {
            }
            catch (IOException ioe)
            {
            }
        }

        return false;
    }


    /**
     * Resets the display messages property to the default value.
     */
    private void
    resetDisplayMessages()
    {
        this.displayMessages    = false;
    }


    /**
     * Executes the ConnectionProxy class as a command from the command line.
     *
     * @param args  Command line arguments.
     */
    private static void
    runCommandLine(String[] args)
      throws Exception
    {
        int         fallbackCount   = ConnectionProxy.fallbackCount;

        // Help is recognised only as the first argument. Anywhere else, "help" and "?" fall
        // through the loop and match nothing.
        if (args.length > 0 && args[0] != null && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")))
        {
            System.out.println( "USAGE: java com.esri.wms.io.ConnectionProxy <args>");
            System.out.println( "ARGS:");
            System.out.println( "   help | ?; gives usage");
            System.out.println( "   protocol=<\"TCP\" | \"HTTP\" >");
            System.out.println( "   host=<HOSTNAME>");
            System.out.println( "   port=<PORT>");
            System.out.println( "   url=<URL>");
            System.out.println( "   username=<USERNAME>");
            System.out.println( "   password=<PASSWORD>");
            System.out.println( "   service=<SERVICENAME>");
            System.out.println( "   reqstring=<STRING>; request without XML header");
            System.out.println( "   reqfile=<FILENAME>; file to read request from");
            System.out.println( "   pingfirst=<\"true\" | \"false\">; ping before sending request");
            System.out.println( "EXAMPLE:");
            System.out.println( "   java com.esri.wms.io.ConnectionProxy url=http://ims username=admin password=admin reqstring=<VALIDATE/>");

            return;
        }

        // Defaults for any setting that no argument overrides. The request defaults to
        // GETSERVICEGROUPS with an XML header.
        URL     url             = new URL("http://ims");
        String  serverName      = "ims";
        int     port            = 5300;
        int     protocol        = ConnectionProxy.TCP;
        String  service         = "test";
        String  xmlRequest      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                                  "<GETSERVICEGROUPS />";
        String  username        = "admin";
        String  password         = "admin";
        boolean pingFirst        = true;

        ConnectionProxy         proxy   = new ConnectionProxy();

        proxy.setDisplayMessages(true);
        proxy.setUrl(url);
        proxy.setHost(serverName);
        proxy.setPort(port);
        proxy.setConnectionType(protocol);
        proxy.setService(service);
        proxy.setUsername(username);
        proxy.setPassword(password);

        String  arg     = null;
        String  value   = null;
        int     i       = 0;

        if (args.length > 0)
        {
            arg     = args[0];
            // The value is everything after the first '='. An argument with no '=' gives indexOf
            // -1, so the value is the whole argument.
            value   = arg.substring(arg.indexOf("=") + 1).trim();


            // A matched argument skips the remaining checks unless fallbackCount is set.
            for (; arg != null && args.length > i; i++)
            {
                arg     = args[i];
                value   = arg.substring(arg.indexOf("=") + 1).trim();

                // Names are matched by prefix, so "hostname=x" sets the host. Checking "protocol"
                // does not catch "port", because neither is a prefix of the other.
                if (arg.startsWith("protocol"))
                {
                    // Values other than TCP or HTTP leave the type unchanged, but the value is
                    // still printed as if it had been applied.
                    if (value.toLowerCase().equalsIgnoreCase("TCP"))
                    {
                        proxy.setConnectionType(TCP);
                    }
                    if (value.toLowerCase().equalsIgnoreCase("HTTP"))
                    {
                        proxy.setConnectionType(HTTP);
                    }
                    System.out.println( "-->protocol set to: "+ value);
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("host"))
                {
                    proxy.setHost(value);
                    System.out.println( "-->host set to: "+ proxy.getHost());
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("port"))
                {
                    // A non-numeric port throws NumberFormatException out of runCommandLine.
                    proxy.setPort(Integer.parseInt(value));
                    System.out.println( "-->port set to: "+ proxy.getPort());
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("url"))
                {
                    proxy.setUrl(new URL(value));
                    System.out.println( "-->url set to: "+ proxy.getUrl().toExternalForm());
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("username"))
                {
                    proxy.setUsername(value);
                    System.out.println( "-->username set to: "+ proxy.getUsername());
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("password"))
                {
                    proxy.setPassword(value);
                    System.out.println( "-->password set to: ********");
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("service"))
                {
                    proxy.setService(value);
                    System.out.println( "-->service set to: "+ proxy.getService());
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("reqstring"))
                {
                    // The XML header is added here, so the value must not contain one already.
                    xmlRequest  = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+ value;
                    System.out.println( "-->request set to: "+ xmlRequest);
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("reqfile"))
                {
                    // Lines are joined without separators, e.g. "<A>" and "</A>" on two lines
                    // become "<A></A>". Both branches append every line.
                    BufferedReader  reader  = new BufferedReader(new FileReader(value));

                    xmlRequest  = "";
                    String  line    = reader.readLine();
                    if (fallbackCount != 0)
                    {
                        xmlRequest += line;
                        line = reader.readLine();
                    }
                    for (; line != null; line = reader.readLine())
                    {
                        xmlRequest += line;
                    }
                    System.out.println( "-->request set to: "+ xmlRequest);
                    if (fallbackCount == 0)
                    {
                        continue;
                    }
                }
                if (arg.startsWith("pingfirst"))
                {
                    pingFirst   = Boolean.valueOf(value).booleanValue();
                    System.out.println( "-->pingfirst set to: "+ pingFirst);
                }
            }
        }

        // Messages are on, so the request, the response and the elapsed time are printed. The
        // returned string is not used otherwise.
        proxy.send(xmlRequest);
    }


    /**
     * Sends the request the arguments describe and prints it, the response
     * and the time taken; "help" lists the arguments.
     *
     * @param args  Command line arguments.
     */
    public static void
    main(String[] args)
      throws Exception
    {
        runCommandLine(args);
    }
}
