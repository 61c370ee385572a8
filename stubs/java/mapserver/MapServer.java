// Stand-in for the map server, which can't be had here: its TCP, HTTP and tasker registry ports, and main.
package mapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the map server that the WMS servlet, the cleanup tasker and the model library talk
 * to, which can't be had here. It serves the services of its data file on this machine (loopback)
 * only:
 * <ul>
 * <li>AXL over TCP: a client connects, writes the service name, the request, the user name
 * and the password, each as a 4-byte big-endian byte count and that many UTF-8 bytes; the server
 * answers one answer framed the same way and closes.</li>
 * <li>AXL over HTTP: a POST of the request (UTF-8) to {@code <url>?ServiceName=<service>} is
 * answered with the answer; a GET of the url answers 200. The same port serves the output images
 * under {@code /output/}.</li>
 * <li>A registry port where the cleanup tasker registers (REGTASKER, length-prefixed); it answers
 * {@code <OK/>} and then sends the tasker one ADDCLEANUPTASK per service for its output folder.</li>
 * </ul>
 * Start it with {@code java mapserver.MapServer [settings.properties] [key=value ...]} (keys: tcpPort,
 * httpPort, registryPort, dataFile, outputDir, cleanupInterval), or in-process with the constructor,
 * {@link #start()} and {@link #stop()}; port 0 takes a free port.
 */
public class MapServer
{
    /** The path the AXL url answers at. */
    public static final String AXL_PATH = "/mapserver";

    private final File dataFile;
    private final File outputDir;
    private final int cleanupInterval;
    private int tcpPort;
    private int httpPort;
    private int registryPort;

    private MapData data;
    private AxlHandler handler;
    private ServerSocket tcpSocket;
    private ServerSocket registrySocket;
    private HttpServer httpServer;
    private ExecutorService workers;

    /**
     * Makes a stand-in; {@link #start()} starts it.
     * @param dataFile its data file (services, layers, features)
     * @param outputDir where it writes its images (made when missing)
     * @param tcpPort AXL TCP port, 0 for a free one
     * @param httpPort HTTP port, 0 for a free one
     * @param registryPort tasker registry port, 0 for a free one
     * @param cleanupInterval minutes after which the registered tasker deletes the images
     */
    public MapServer(File dataFile, File outputDir, int tcpPort, int httpPort, int registryPort, int cleanupInterval)
    {
        this.dataFile = dataFile;
        this.outputDir = outputDir;
        this.tcpPort = tcpPort;
        this.httpPort = httpPort;
        this.registryPort = registryPort;
        this.cleanupInterval = cleanupInterval;
    }

    /** Reads the data file and starts listening on the three ports (loopback only). */
    public void start() throws IOException
    {
        data = new MapData(dataFile);
        outputDir.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        workers = Executors.newCachedThreadPool();
        httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        httpServer.createContext("/", this::handleHttp);
        httpServer.setExecutor(workers);
        httpServer.start();
        httpPort = httpServer.getAddress().getPort();
        handler = new AxlHandler(data, outputDir, "http://localhost:" + httpPort + "/output/");
        tcpSocket = new ServerSocket(tcpPort, 50, loopback);
        tcpPort = tcpSocket.getLocalPort();
        registrySocket = new ServerSocket(registryPort, 50, loopback);
        registryPort = registrySocket.getLocalPort();
        workers.execute(() -> acceptLoop(tcpSocket, true));
        workers.execute(() -> acceptLoop(registrySocket, false));
    }

    /** Stops listening and ends its threads. */
    public void stop()
    {
        httpServer.stop(0);
        close(tcpSocket);
        close(registrySocket);
        workers.shutdownNow();
    }

    public int getTcpPort()
    {
        return tcpPort;
    }

    public int getHttpPort()
    {
        return httpPort;
    }

    public int getRegistryPort()
    {
        return registryPort;
    }

    /** The url AXL is posted to: {@code http://localhost:<httpPort>/mapserver}. */
    public String getUrl()
    {
        return "http://localhost:" + httpPort + AXL_PATH;
    }

    public File getOutputDir()
    {
        return outputDir;
    }

    /** Hands each accepted connection to a worker: an AXL request, or a tasker's registration. */
    private void acceptLoop(ServerSocket server, boolean axl)
    {
        while (!server.isClosed())
        {
            try
            {
                Socket socket = server.accept();
                workers.execute(() -> {
                    try
                    {
                        if (axl)
                            handleTcp(socket);
                        else
                            handleRegistration(socket);
                    }
                    catch (IOException e)
                    {
                        System.out.println("Connection failed: " + e);
                    }
                    finally
                    {
                        close(socket);
                    }
                });
            }
            catch (Exception e)
            {
                // the socket was closed by stop(), or the pool is shut down
            }
        }
    }

    /** One AXL request over TCP: service, request, user, password in; the answer out. */
    private void handleTcp(Socket socket) throws IOException
    {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String service = readFrame(in);
        String request = readFrame(in);
        readFrame(in); // user name and password are not checked
        readFrame(in);
        writeFrame(new DataOutputStream(socket.getOutputStream()), handler.answer(service, request));
    }

    /** Reads a 4-byte big-endian byte count and that many bytes (UTF-8). */
    private static String readFrame(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        byte[] bytes = new byte[Math.max(length, 0)];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeFrame(DataOutputStream out, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    /**
     * HTTP: POST of a request to the url (the service in the ServiceName parameter), GET of an
     * output image under /output/, or any other GET (a ping) answered with 200.
     */
    private void handleHttp(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST"))
            {
                String service = "";
                String query = exchange.getRequestURI().getRawQuery();
                for (String param : query == null ? new String[0] : query.split("&"))
                {
                    if (param.toLowerCase().startsWith("servicename="))
                        service = URLDecoder.decode(param.substring(param.indexOf('=') + 1), "UTF-8");
                }
                String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                send(exchange, 200, "text/xml; charset=UTF-8",
                    handler.answer(service, request).getBytes(StandardCharsets.UTF_8));
            }
            else if (path.startsWith("/output/"))
            {
                File file = new File(outputDir, path.substring("/output/".length()));
                if (path.indexOf("..") >= 0 || !file.isFile())
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(exchange, 200, "image/" + (path.endsWith(".jpg") ? "jpeg" : path.substring(path.lastIndexOf('.') + 1)),
                        Files.readAllBytes(file.toPath()));
            }
            else
            {
                send(exchange, 200, "text/plain", "Map server stand-in".getBytes(StandardCharsets.UTF_8));
            }
        }
        finally
        {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    /**
     * A tasker's registration: reads its REGTASKER (length-prefixed), answers {@code <OK/>}, then
     * connects to the tasker at the name and port it gave and sends one ADDCLEANUPTASK per service
     * for the output folder, each answered by the tasker with OK or ERROR.
     */
    private void handleRegistration(Socket socket) throws IOException
    {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        Element reg;
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler()); // report by exception only
            reg = builder.parse(new InputSource(new StringReader(readFrame(in)))).getDocumentElement();
        }
        catch (Exception e)
        {
            writeFrame(out, "<ERROR>Malformed registration: " + e.getMessage() + "</ERROR>");
            return;
        }
        if (!reg.getTagName().equals("REGTASKER"))
        {
            writeFrame(out, "<ERROR>Unknown registration " + reg.getTagName() + "</ERROR>");
            return;
        }
        writeFrame(out, "<OK/>");
        socket.close();

        String host = reg.getAttribute("name");
        int port = Integer.parseInt(reg.getAttribute("port"));
        System.out.println("Tasker registered at " + host + ":" + port);
        try (Socket tasker = new Socket(host, port))
        {
            DataInputStream taskerIn = new DataInputStream(tasker.getInputStream());
            DataOutputStream taskerOut = new DataOutputStream(tasker.getOutputStream());
            for (String service : data.services.keySet())
            {
                writeFrame(taskerOut, "<?xml version=\"1.0\"?><ADDCLEANUPTASK name=\"" + AxlHandler.esc(service)
                    + "_images\" service=\"" + AxlHandler.esc(service) + "\" dir=\"" + AxlHandler.esc(outputDir.getAbsolutePath())
                    + "\" exts=\"png,jpg,gif\" interval=\"" + cleanupInterval + "\" />");
                System.out.println("ADDCLEANUPTASK " + service + ": " + readFrame(taskerIn).trim());
            }
            taskerOut.writeInt(-1); // no more commands
            taskerOut.flush();
        }
    }

    private static void close(Closeable c)
    {
        try
        {
            if (c != null)
                c.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Starts the stand-in from the command line.
     * @param args a settings file and/or key=value settings (tcpPort, httpPort, registryPort,
     *             dataFile, outputDir, cleanupInterval); later ones win
     */
    public static void main(String[] args) throws IOException
    {
        System.setProperty("java.awt.headless", "true");
        Properties settings = new Properties();
        for (String arg : args)
        {
            if (arg.indexOf('=') > 0)
            {
                settings.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
            else
            {
                try (InputStream in = new FileInputStream(arg))
                {
                    settings.load(in);
                }
            }
        }
        MapServer server = new MapServer(new File(settings.getProperty("dataFile", "stubs/mapserver/mapdata.xml")),
            new File(settings.getProperty("outputDir", "target/mapserver/output")),
            Integer.parseInt(settings.getProperty("tcpPort", "5300")),
            Integer.parseInt(settings.getProperty("httpPort", "5380")),
            Integer.parseInt(settings.getProperty("registryPort", "5353")),
            Integer.parseInt(settings.getProperty("cleanupInterval", "10")));
        server.start();
        System.out.println("Map server stand-in: AXL on TCP port " + server.getTcpPort() + " and at " + server.getUrl()
            + ", tasker registry on port " + server.getRegistryPort() + ", images in " + server.getOutputDir().getAbsolutePath()
            + " (served at http://localhost:" + server.getHttpPort() + "/output/)");
    }
}
