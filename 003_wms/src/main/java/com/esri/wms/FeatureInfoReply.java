/*
 * Answers a GetFeatureInfo request by querying the application server once per layer and turning
 * the combined results into text through an XSL stylesheet. createLayerArray must fill the layer
 * list first. buildFeatureInfoReply then rewrites the ArcXML request for each layer, sends it over
 * TCP and parses the answer into a DOM. It merges every FIELDS element into one
 * FeatureInfoResponse document and keeps the transformed text in a field. writeTo later prints
 * that text with a content type taken from the same format, so it must follow a successful build;
 * a failure anywhere in the build returns the caller's ExceptionReply with a message instead of
 * this object.
 */
package com.esri.wms;

import com.esri.wms.io.ConnectionProxy;
import com.esri.wms.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An implementation of the Reply interface for GetFeatureInfo responses.
 * @see com.esri.wms.Reply
 */
class FeatureInfoReply implements Reply {

    /** The default parser instance. */
    protected SAXParser _saxParser;

    /** The connector to the ArcIMS application server. */
    protected AppServerProxy _appServerProxy;

    private String featureCount = "";
    /**
     * Stays empty in the shown code.
     */
    private HashMap cache = new HashMap();
    private HttpServletResponse response;
    /**
     * Set only at the end of a successful buildFeatureInfoReply and printed as-is by writeTo.
     */
    private String transformedOutput = null;

    private HashMap fieldMap = new HashMap();

    private SAXParserFactory parserFactory = SAXParserFactory.newInstance();

    private String serviceUrl = "";
    private String format = "";
    /**
     * Filled by createLayerArray and read in order by buildFeatureInfoReply; each entry costs one
     * round trip to the server.
     */
    private ArrayList layerNames = new ArrayList();

    /**
     * Creates a reply that queries the given application server.
     * @param proxy The connector to the application server.
     */
    FeatureInfoReply(AppServerProxy proxy) {
        _appServerProxy = proxy;
    }

    /**
     * Returns this reply holding the transformed text, or errorReply when the server reports an
     * ERROR or any step throws. format decides both the stylesheet variant here and the content
     * type in writeTo.
     */
    Reply buildFeatureInfoReply(ExceptionReply errorReply, String featureCount,
        String serviceUrl, String stylesheet, String format,
        String arcxmlRequest) {

        this.serviceUrl = serviceUrl;

        this.format = format;
        // featureCount is kept as given and is not parsed here.
        this.featureCount = featureCount;

        try {

            // With an empty layer list no request is sent, and the output is the stylesheet
            // applied to an empty FeatureInfoResponse root.
            Iterator itr = layerNames.iterator();
            String layerName;
            // A LinkedHashMap keeps the first-insertion order. A layer named twice is queried
            // twice, but its later DOM replaces the earlier one at the same position, so it
            // appears once in the output.
            HashMap responseMap = new LinkedHashMap();
            String outputXML = null;
            while (itr.hasNext()) {
                layerName = (String) itr.next();
                // The same base request is reused for each layer, with only the id of its first
                // LAYER element changed.
                outputXML = createArcXmlRequest(arcxmlRequest, layerName);
                Document dom;
                try {
                    ConnectionProxy proxy = new ConnectionProxy();
                    proxy.setConnectionType(ConnectionProxy.TCP);
                    proxy.setHost(_appServerProxy.host);
                    proxy.setPort(_appServerProxy.port);
                    // The query service name is the given service plus a fixed suffix, so "X"
                    // becomes "X&CustomService=Query".
                    proxy.setService(serviceUrl + "&CustomService=Query");

                    String wsResponse = proxy.send(outputXML);

                    // '#' is not allowed in XML element or attribute names. Every '#' becomes '_'
                    // before parsing, including any inside text values.
                    wsResponse = replacePoundString(wsResponse);

                    // The string is re-encoded as UTF-8 and the source is told so, so the bytes
                    // and the declared decoding agree.
                    java.io.ByteArrayInputStream is = new java.io.ByteArrayInputStream(wsResponse.getBytes("UTF-8"));
                    org.xml.sax.InputSource sourcefile = new org.xml.sax.InputSource();
                    sourcefile.setByteStream(is);
                    sourcefile.setEncoding("UTF-8");


                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setValidating(false);
                    // Do not resolve external entities of the server response
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    dom = db.parse(sourcefile);
                    Element results = dom.getDocumentElement();
                    // Only the first ERROR element anywhere in the response is checked. A single
                    // layer error stops the whole request, and layers already queried are
                    // discarded.
                    NodeList errorList = results.getElementsByTagName("ERROR");
                    Element error = (Element) errorList.item(0);
                    if (error != null) {
                        errorReply.setErrorString("GetFeatureInfo Error: " + error.getFirstChild().getNodeValue());
                        return errorReply;
                    }
                } catch (IOException e) {
                    Esrimap.writeDebugMsg("Exception in FeatureInfo reply." +
                        "\n\t" + e.getMessage());
                    errorReply.setErrorString(
                        "Error sending FeatureInfo response. " +
                        "Exception in FeatureInfo reply" + "\n\t" +
                        e.getMessage());
                    return errorReply;
                }
                responseMap.put(layerName, dom);
            }


            // Insertion order, so layers appear in the output in the requested order.
            Iterator it = responseMap.keySet().iterator();

            // A fresh builder without the entity settings is enough here, because it only creates
            // an empty document and parses nothing.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.newDocument();
            Element documentElement = document.createElement("FeatureInfoResponse");
            document.appendChild(documentElement);
            Node documentNode = document.getDocumentElement();

            // Collect the FIELDS elements of every layer, tagged with the layer id
            while (it.hasNext()) {
                layerName = (String) it.next();
                // The skips on a null name or DOM change no result for lists built by
                // createLayerArray, since tokens are never null and every stored DOM came from a
                // successful parse.
                if (layerName == null) {
                    continue;
                }

                Document layerDom = (Document) responseMap.get(layerName);
                if (layerDom == null) {
                    continue;
                }
                NodeList fieldsList = layerDom.getElementsByTagName("FIELDS");

                Element fieldsElement;
                for (int fieldIndex = 0; fieldIndex < fieldsList.getLength(); fieldIndex++) {
                    fieldsElement = (Element) fieldsList.item(fieldIndex);
                    // The attribute is set on the source element before import, so the copy
                    // carries the layer id that the stylesheet can group on.
                    fieldsElement.setAttribute("_LAYERID_", layerName);

                    // A shallow import of an Element copies the element and its attributes but not
                    // its children. Each layer's field values therefore reach the output only as
                    // attributes.
                    documentNode.appendChild(document.importNode(fieldsElement, false));
                }
            }

            String formatStylesheet = stylesheet;

            // Picks a per-format stylesheet variant by replacing the extension. For example,
            // "featureinfo.xsl" with format "text/html" becomes "featureinfo_html.xsl". Any other
            // format keeps the stylesheet unchanged. The stylesheet name must contain a dot, or
            // substring throws and the outer catch reports it.
            if (this.format.equalsIgnoreCase("xml") ||
                this.format.equalsIgnoreCase("application/vnd.ogc.wms_xml") ||
                this.format.equalsIgnoreCase("text/xml")) {
                int pos = stylesheet.lastIndexOf(".");
                formatStylesheet = stylesheet.substring(0, pos) + "_xml.xsl";
            } else if (this.format.equalsIgnoreCase("html") ||
                this.format.equalsIgnoreCase("text/html") ||
                this.format.equalsIgnoreCase("MIME")) {
                int pos = stylesheet.lastIndexOf(".");
                formatStylesheet = stylesheet.substring(0, pos) + "_html.xsl";
            } else if (this.format.equalsIgnoreCase("plain") ||
                this.format.equalsIgnoreCase("text/plain")) {
                int pos = stylesheet.lastIndexOf(".");
                formatStylesheet = stylesheet.substring(0, pos) + "_plain.xsl";
            }

            // Stylesheets are looked up under this fixed classpath folder.
            String stylesheetPath = "wms/stylesheets/" + formatStylesheet;
            // Resolve the stylesheet through the class loader
            if (!stylesheetPath.startsWith("/")) {
                // The context class loader finds the file on the classpath, for example inside the
                // web application's classes folder. A missing file raises a RuntimeException that
                // the outer catch turns into errorReply.
                URL stylesheetURL =
                    Thread.currentThread().getContextClassLoader().getResource(stylesheetPath);
                if (stylesheetURL != null) {
                    // URL.getPath keeps percent-encoding. Only "%20" is decoded here so that the
                    // path can be opened as a File.
                    stylesheetPath = stylesheetURL.getPath();
                    // Replace encoded spaces with real spaces
                    if (stylesheetPath.indexOf("%20") > 0) {
                        stylesheetPath =
                                stylesheetPath.replaceAll("%20", " ");
                    }
                    Esrimap.writeDebugMsg("Using " + stylesheetPath +
                        " file for transforming getfeature response");
                } else {
                    throw new RuntimeException("Stylesheet: " +
                        stylesheetPath + " could not be located");
                }
            }

            // The text is kept until writeTo and not written here.
            this.transformedOutput =
                    XMLUtil.transform(document, new File(stylesheetPath));
            return this;
        } catch (NumberFormatException e) {
            errorReply.setErrorString("Couldn't parse feature count.");
            return errorReply;
        } catch (Exception e) {
            Esrimap.writeDebugMsg("Exception in FeatureInfo reply." +
                "\n\t" + e.getMessage());
            errorReply.setErrorString("Exception in FeatureInfo reply. " +
                e.getMessage());
            return errorReply;
        }
    }

    /**
     * Adds each layer of a comma-separated list to the layers to query.
     * @param str the comma-separated layer ids
     */
    public void createLayerArray(String str) {
        // StringTokenizer skips empty tokens and does not trim, so "a,,b" gives "a" and "b", while
        // "a, b" gives "a" and " b". Calls add to earlier entries rather than replacing them.
        StringTokenizer tokens = new StringTokenizer(str, ",");
        while (tokens.hasMoreTokens()) {
            layerNames.add(tokens.nextToken());
        }

    }

    /**
     * Parses the ArcXML request and sets the id attribute of its first LAYER element to layerName.
     * It then serializes the document back to a string through XMLUtil.transform with null in
     * place of a stylesheet file.
     */
    public String createArcXmlRequest(String xmlRequest,
        String layerName) throws Exception {
        StringWriter swriter = new StringWriter();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities of the request
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputStream is;
            is = new ByteArrayInputStream(xmlRequest.getBytes("UTF-8"));
            Document document = db.parse(is);
            Element documentElement = document.getDocumentElement();

            Element layerElement =
                (Element) documentElement.getElementsByTagName("LAYER").item(0);


            // A request without a LAYER element makes item(0) null, and the resulting exception is
            // rethrown below.
            layerElement.setAttribute("id", layerName);


            xmlRequest =
                    XMLUtil.transform(document, null);

        } catch (Exception exIn) {
            Esrimap.writeDebugMsg("Exception in createArcXmlRequest: " +
                exIn.getMessage());
            // Any failure is rethrown as a plain Exception that carries only the message text.
            throw new Exception("Exception in createArcXmlRequest: " +
                exIn.getMessage());
        }

        return xmlRequest;
    }

    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    public void writeTo(HttpServletResponse response) throws java.io.IOException,
        ServletException {
        java.io.PrintWriter out = null;
        try {
            // The four MIME types pass through as given, the short names map to their MIME types,
            // and any other format is sent as text/plain.
            if (format.equalsIgnoreCase("text/xml") ||
                format.equalsIgnoreCase("application/vnd.ogc.wms_xml") ||
                format.equalsIgnoreCase("text/plain") ||
                format.equalsIgnoreCase("text/html")) {
                response.setContentType(format);
            } else if (format.equalsIgnoreCase("xml")) {
                response.setContentType("text/xml");
            } else if ((format.equalsIgnoreCase("html") ||
                format.equalsIgnoreCase("MIME"))) {
                response.setContentType("text/html");
            } else {
                response.setContentType("text/plain");
            }


            String charset = Esrimap.charset;

            OutputStreamWriter outStreamWriter = null;

            // A null or one-character charset setting falls back to UTF-8.
            if (charset == null || charset.length() <= 1) {
                outStreamWriter =
                        new OutputStreamWriter(response.getOutputStream(), "UTF-8");
            } else {
                outStreamWriter =
                        new OutputStreamWriter(response.getOutputStream(), charset);
            }

            out = new PrintWriter(outStreamWriter);

            out.print(transformedOutput);
            out.flush();
        }
        // CATCH: None
        // FINALLY: Close output stream
        finally {
            // Closing the PrintWriter also closes the response output stream beneath it.
            if (out != null)
                out.close();
        }
    }

    /**
     * Builds a fixed ArcXML GET_SERVICE_INFO request with extensions, fields, envelope and
     * renderer all turned off; every call returns the same text.
     */
    public String createServiceInfoRequest() {

        StringBuffer requestBuffer = new StringBuffer(1024);
        requestBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        requestBuffer.append("<ARCXML version=\"1.1\">");
        requestBuffer.append("<REQUEST>");
        requestBuffer.append("<GET_SERVICE_INFO extensions=\"false\" fields=\"false\" " +
            "envelope =\"false\" " + "renderer =\"false\" />");
        requestBuffer.append("</REQUEST></ARCXML>");


        return requestBuffer.toString();
    }

    /**
     * Copies the text one character at a time, writing '_' for each '#', so the length is
     * unchanged; for example, "a#b#" becomes "a_b_". A null message throws from the StringBuffer
     * constructor.
     */
    public static final String replacePoundString(String originalMessage) {

        String replaceWord = "SHAPE";
        String fromWord = "ID";

        int replaceWordLen = replaceWord.length();
        int fromWordLen = fromWord.length();

        StringBuffer message = new StringBuffer(originalMessage);
        StringBuffer newMessage = new StringBuffer();
        int next = 0;


        int length = message.length();

        // Replace every '#' with '_'
        while (next < length) {
            if (message.charAt(next) == '#') {
                newMessage.append("_");
                next++;
                continue;
            }

            newMessage.append(message.charAt(next));
            next++;
        }

        return newMessage.toString();
    }

    /**
     * A SAX handler that copies the text of each ERROR element onto errorReply; getReply returns
     * errorReply, since reply is assigned only in the constructor.
     */
    class ErrorContentHandler implements ErrorHandler, ContentHandler {
        private ExceptionReply errorReply;
        private Reply reply;
        private String currentText;

        ErrorContentHandler(ExceptionReply errorReply) {
            this.errorReply = errorReply;
            this.reply = errorReply;
        }

        Reply getReply() {
            return reply;
        }

        /*
                      According to the Java API docs: "skippedEntity"
                      receive notification of a skipped entity. ...
                      By default, do nothing."
                   */

        public void skippedEntity(String name) throws SAXException {
        }

        public void endElement(String uri, String localName, String qname) throws SAXException {
            if (localName.equalsIgnoreCase("ERROR") ||
                qname.equalsIgnoreCase("ERROR")) {
                // The error text is whatever currentText holds at the end tag, which is the last
                // character chunk seen.
                errorReply.setErrorString(currentText);
            }
        }

        public void endDocument() throws SAXException {
        }

        public void warning(SAXParseException e) throws SAXException {
        }

        public void startDocument() throws SAXException {
        }

        public void characters(char[] chars, int start,
            int length) throws SAXException {
            // Each call replaces the previous text, so only the most recent chunk is kept.
            currentText = new String(chars, start, length);
        }

        public void ignorableWhitespace(char[] chars, int start,
            int length) throws SAXException {
        }

        public void setDocumentLocator(Locator locator) {
        }

        public void startPrefixMapping(String prefix,
            String uri) throws SAXException {
        }

        public void processingInstruction(String target,
            String data) throws SAXException {
        }

        public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        }

        public void error(SAXParseException saxParseException) throws SAXException {
        }

        public void fatalError(SAXParseException saxParseException) throws SAXException {
        }

        public void endPrefixMapping(String prefix) throws SAXException {
        }
    }
}
