/*
 * Handles a WMS GetMap request by checking its query parameters one at a time and returning the
 * supplied ExceptionReply with a message at the first failed check. When all checks pass, the
 * parameters become an ArcXML GET_IMAGE request that the MapReplyBuilder sends for the named
 * service. Without an SLD parameter the ArcXML is assembled directly from the parameters. With
 * one, the SLD document is fetched from its URL, optionally regrouped to follow LAYERS, and turned
 * into ArcXML by an XSL stylesheet given the same values. SRS checking reads the service's cached
 * capabilities file, chosen by the version set through setVersion.
 */
package com.esri.wms;

import com.esri.wms.util.XMLUtil;
import com.esri.wms.util.XmlWriter;
import com.esri.wms.util.xpp.EndTag;
import com.esri.wms.util.xpp.StartTag;
import com.esri.wms.util.xpp.XmlPullParser;
import com.esri.wms.util.xpp.XmlPullParserException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One instance serves one service name; doRequest keeps per-call state in the exceptionReply
 * field, so each call overwrites what the previous call stored there.
 */
public class MapCommand
  implements Command
{
  /**
   * Receives the finished ArcXML string together with the service name and produces the map reply.
   */
  private MapReplyBuilder dispatcher;
  private String serviceName;
  /**
   * Only read by isSrsSupported to pick the capabilities file and the SRS matching rule; doRequest
   * does not set it from the request.
   */
  private String version = "1.1.1";
  /**
   * Maps a lower-cased FORMAT value to the ArcXML output type, so both short names and MIME types
   * are accepted.
   */
  private HashMap formatMap;
  /**
   * Suffixes of the capabilities file names, indexed 0 to 2 for versions 1.0.0, 1.1.0 and 1.1.1.
   */
  static final String[] capabilityVersions = { "1_0_0", "1_1_0", "1_1_1" };
  /**
   * Set at the start of each doRequest call; every error path writes its message into this object
   * and returns it.
   */
  private ExceptionReply exceptionReply;

  public MapCommand(MapReplyBuilder disp, String srvc)
  {
    this.dispatcher = disp;
    this.serviceName = srvc;
    this.formatMap = new HashMap();

    this.formatMap.put("gif", "gif");
    // The png entries map to png8, which doRequest may later replace with the pngformat property.
    this.formatMap.put("png", "png8");
    this.formatMap.put("jpeg", "jpg");
    this.formatMap.put("image/gif", "gif");
    this.formatMap.put("image/png", "png8");
    this.formatMap.put("image/jpeg", "jpg");
  }

  /**
   * Affects only which capabilities file and SRS list layout isSrsSupported uses.
   */
  public void setVersion(String ver)
  {
    this.version = ver;
  }

  public void setServiceName(String srvc) {
    this.serviceName = srvc;
  }

  public Reply doRequest(ExceptionReply exReply, HttpServletRequest request) throws IOException, ServletException
  {
    String sld = null; String layers = null;
    // All parameter lookups below go through valueForKeyIgnoreCase, so for example bbox and BBOX
    // are treated the same.
    ParamContainer pm = new ParamContainer(request);
    this.exceptionReply = exReply;
    this.exceptionReply.setParameter(request);

    // Only the presence of VERSION or WMTVER is checked; neither value is used later in this
    // method.
    if ((pm.valueForKeyIgnoreCase("version") == null) && (pm.valueForKeyIgnoreCase("wmtver") == null))
    {
      this.exceptionReply.setErrorString("Missing VERSION | WMTVER parameter");
      return this.exceptionReply;
    }

    layers = pm.valueForKeyIgnoreCase("layers");
    sld = pm.valueForKeyIgnoreCase("sld");

    // LAYERS may be missing or empty only when an SLD URL is given, because the SLD itself then
    // names the layers.
    if ((sld == null) && ((layers == null) || (layers.equals(""))))
    {
      this.exceptionReply.setErrorString("Missing LAYERS parameter or value");
      return this.exceptionReply;
    }

    String srs = pm.valueForKeyIgnoreCase("srs");
    if ((srs == null) || (srs.equals("")))
    {
      this.exceptionReply.setErrorString("Missing SRS parameter or value");
      return this.exceptionReply;
    }

    // isSrsSupported reads properties and a capabilities file, so any failure there, such as a
    // missing file or a non-numeric port property, is caught here and reported with code getMap.
    try
    {
      if (!isSrsSupported(srs)) {
        this.exceptionReply.setErrorString("Invalid SRS value");
        this.exceptionReply.setCodeString("InvalidSRS");
        return this.exceptionReply;
      }
    }
    catch (Exception e)
    {
      Esrimap.writeDebugMsg("!! Error in getMap: " + e.toString() + "!!");
      this.exceptionReply.setErrorString(e.toString());
      this.exceptionReply.setCodeString("getMap");
      return this.exceptionReply;
    }

    String bbox = pm.valueForKeyIgnoreCase("bbox");
    if ((bbox == null) || (bbox.equals("")))
    {
      this.exceptionReply.setErrorString("Missing BBOX parameter or value");
      return this.exceptionReply;
    }

    // BBOX must split on commas into exactly four tokens in the order minx, miny, maxx, maxy; for
    // example -180,-90,180,90 gives four tokens, while -180,-90,180 is rejected.
    StringTokenizer bboxTokens = new StringTokenizer(bbox, ",");
    if (bboxTokens.countTokens() != 4)
    {
      this.exceptionReply.setErrorString("Invalid BBOX value");
      return this.exceptionReply;
    }

    String minx = bboxTokens.nextToken();
    String miny = bboxTokens.nextToken();
    String maxx = bboxTokens.nextToken();
    String maxy = bboxTokens.nextToken();
    try
    {
      double dMinx = 0.0D; double dMiny = 0.0D; double dMaxx = 0.0D; double dMaxy = 0.0D;

      Locale locale = Locale.getDefault();
      String lang = locale.getLanguage();

      dMinx = Double.parseDouble(minx);
      dMiny = Double.parseDouble(miny);
      dMaxx = Double.parseDouble(maxx);
      dMaxy = Double.parseDouble(maxy);

      // A zero-width or inverted box is rejected, so minx 10 with maxx 10 fails here.
      if (dMaxx <= dMinx)
      {
        this.exceptionReply.setErrorString("Invalid BBOX value, maxx greater than or equal to minx");
        return this.exceptionReply;
      }

      if (dMaxy <= dMiny)
      {
        this.exceptionReply.setErrorString("Invalid BBOX value, maxy greater than or equal to miny");
        return this.exceptionReply;
      }

      // outside English locales the coordinates are rewritten without grouping or exponents
      if ("en".equalsIgnoreCase(lang))
      {
        // Double.toString is used here, so an input of 180 becomes 180.0 before it is written into
        // the envelope or passed to the stylesheet.
        minx = String.valueOf(dMinx);
        miny = String.valueOf(dMiny);
        maxx = String.valueOf(dMaxx);
        maxy = String.valueOf(dMaxy);
      }
      else
      {
        // With this pattern and English symbols, 1.5E3 becomes 1500 and 0.123456789012 is rounded
        // to 0.123456789, since at most ten fraction digits are kept and trailing zeros are
        // dropped.
        DecimalFormat df = new DecimalFormat("######.##########", new DecimalFormatSymbols(Locale.ENGLISH));
        minx = df.format(Double.parseDouble(minx));
        miny = df.format(Double.parseDouble(miny));
        maxx = df.format(Double.parseDouble(maxx));
        maxy = df.format(Double.parseDouble(maxy));
      }
    }
    catch (NumberFormatException e)
    {
      this.exceptionReply.setErrorString("Invalid BBOX value, NumberFormatException : " + e.getMessage());
      return this.exceptionReply;
    }

    // WIDTH and HEIGHT must parse as positive ints; they stay strings and are copied into the
    // request unchanged.
    String width = pm.valueForKeyIgnoreCase("width");
    if ((width == null) || (width.equals("")))
    {
      this.exceptionReply.setErrorString("Missing WIDTH parameter or value");
      return this.exceptionReply;
    }

    try
    {
      if (Integer.parseInt(width) <= 0)
      {
        this.exceptionReply.setErrorString("Invalid WIDTH value");
        return this.exceptionReply;
      }
    }
    catch (NumberFormatException e)
    {
      this.exceptionReply.setErrorString("Invalid WIDTH value, NumberFormatException : " + e.getMessage());
      return this.exceptionReply;
    }

    String height = pm.valueForKeyIgnoreCase("height");
    if ((height == null) || (height.equals("")))
    {
      this.exceptionReply.setErrorString("Missing HEIGHT parameter or value");
      return this.exceptionReply;
    }

    try
    {
      if (Integer.parseInt(height) <= 0)
      {
        this.exceptionReply.setErrorString("Invalid HEIGHT value");
        return this.exceptionReply;
      }
    }
    catch (NumberFormatException e)
    {
      this.exceptionReply.setErrorString("Invalid HEIGHT value, NumberFormatException : " + e.getMessage());
      return this.exceptionReply;
    }

    String format = pm.valueForKeyIgnoreCase("format");
    if ((format == null) || (format.equals("")))
    {
      this.exceptionReply.setErrorString("Missing FORMAT parameter or value");
      return this.exceptionReply;
    }

    // The lookup key is lower-cased first, so IMAGE/PNG maps to png8 and an unknown value such as
    // image/tiff gets code InvalidFormat.
    String esriFormat = (String)this.formatMap.get(format.toLowerCase());
    if (esriFormat == null)
    {
      this.exceptionReply.setErrorString("Invalid FORMAT value");
      this.exceptionReply.setCodeString("InvalidFormat");
      return this.exceptionReply;
    }

    String outputFormat = esriFormat;

    // Values shorter than three characters become FALSE; only a value equal to true in any case
    // adds a transparent colour later.
    String tr = pm.valueForKeyIgnoreCase("transparent");
    if ((tr == null) || (tr.length() < 3)) {
      tr = "FALSE";
    }
    // Defaults to white; the hex form is converted to decimal r,g,b by colorToRgb before use.
    String bkg = pm.valueForKeyIgnoreCase("bgcolor");
    if ((bkg == null) || (bkg.equals(""))) {
      bkg = "0xFFFFFF";
    }
    // STYLES is otherwise not read; only a value containing UndefinedStyle is rejected, with code
    // StyleNotDefined.
    String styles = pm.valueForKeyIgnoreCase("styles");
    if ((styles != null) && (styles.length() > 1) && (styles.indexOf("UndefinedStyle") != -1))
    {
      this.exceptionReply.setErrorString("Invalid Style value");
      this.exceptionReply.setCodeString("StyleNotDefined");
      return this.exceptionReply;
    }

    // A REASPECT request parameter takes precedence over the reaspect property, which itself
    // defaults to false.
    String reaspect = pm.valueForKeyIgnoreCase("reaspect");
    if (reaspect == null) {
      reaspect = Properties.getProperty("reaspect", "false");
    }

    // Lets configuration choose the PNG variant sent to the server; gif and jpg are passed through
    // as mapped.
    if (outputFormat.equalsIgnoreCase("png8"))
    {
      outputFormat = Properties.getProperty("pngformat", "png8");
    }

    // Non-SLD path: the request is built as one ArcXML string, and the feature and filter
    // coordinate systems both get the code after the first colon of SRS.
    if (sld == null)
    {
      StringBuffer sb = new StringBuffer(1024);
      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      sb.append("<ARCXML version=\"1.0\">");
      sb.append("<REQUEST>");
      sb.append("<GET_IMAGE show=\"strict\" useservicedatum=\"true\">");
      sb.append("<PROPERTIES>");

      String epsgString = "";
      StringTokenizer epsgTokens = new StringTokenizer(srs, ":");
      // An SRS without a colon, such as 4326 alone, skips the whole request and falls through to
      // the InvalidSRS error below.
      if (epsgTokens.countTokens() >= 2)
      {
        epsgTokens.nextToken();
        epsgString = epsgTokens.nextToken();

        sb.append("<FEATURECOORDSYS id=\"" + epsgString + "\" />");
        sb.append("<FILTERCOORDSYS id=\"" + epsgString + "\" />");

        sb.append("<IMAGESIZE width=\"");
        sb.append(width);
        sb.append("\" height=\"");
        sb.append(height);
        sb.append("\" />");

        sb.append("<ENVELOPE minx=\"");
        sb.append(minx);
        sb.append("\" miny=\"");
        sb.append(miny);
        sb.append("\" maxx=\"");
        sb.append(maxx);
        sb.append("\" maxy=\"");
        sb.append(maxy);

        // The reaspect attribute is written only when the value equals false; any other value
        // leaves the attribute out of the envelope.
        if (reaspect.equalsIgnoreCase("false"))
        {
          sb.append("\" reaspect=\"");
          sb.append(reaspect);
        }
        sb.append("\" />");

        sb.append("<OUTPUT type=\"");
        sb.append(outputFormat);
        sb.append("\" />");

        bkg = colorToRgb(bkg);
        sb.append("<BACKGROUND color=\"");
        sb.append(bkg);
        sb.append("\"");
        // The transparent colour is the background colour itself, so pixels drawn in the
        // background become transparent.
        if (tr.equalsIgnoreCase("true"))
        {
          sb.append(" transcolor=\"");
          sb.append(bkg);
          sb.append("\"");
        }
        sb.append(" />");

        sb.append("<LAYERLIST order=\"true\">");

        // Layers keep the comma order of LAYERS, and each id is escaped because names come
        // straight from the request.
        StringTokenizer layerTokens = new StringTokenizer(layers, ",");
        while (layerTokens.hasMoreTokens())
        {
          String layerName = layerTokens.nextToken();
          sb.append("<LAYERDEF id=\"");
          sb.append(escapeXml(layerName));
          sb.append("\" visible=\"true\" />");
        }
        sb.append("</LAYERLIST>");
        sb.append("</PROPERTIES>");
        sb.append("</GET_IMAGE>");
        sb.append("</REQUEST>");
        sb.append("</ARCXML>");

        Esrimap.writeDebugMsg("Processing MapCommand Request..");
        Esrimap.writeDebugMsg("AXL Request for GET_IMAGE - " + this.serviceName + ": " + sb.toString());
        return this.dispatcher.sendMapRequest(exReply, this.serviceName, sb.toString());
      }
      this.exceptionReply.setErrorString("Invalid SRS value");
      this.exceptionReply.setCodeString("InvalidSRS");
      return this.exceptionReply;
    }
    // SLD path: the SLD URL is opened once here and the stream is read either by the pull parser
    // or directly by the DOM builder below.
    try
    {
      URL url = new URL(sld);

      DataInputStream dstr = new DataInputStream(url.openStream());

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // the SLD comes from a client supplied URL, so external entities and DTDs are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      DocumentBuilder builder = factory.newDocumentBuilder();

      // With LAYERS given, the SLD is read event by event and rebuilt so that its NamedLayer
      // blocks follow the LAYERS order before DOM parsing.
      Document doc = null;
      if ((layers != null) && (!layers.equals("")))
      {
        InputStreamReader inReader = new InputStreamReader(dstr);
        XmlPullParser xmlParser = new XmlPullParser();
        xmlParser.setInput(inReader);
        xmlParser.setMixedContent(false);
        StartTag stag = new StartTag();
        EndTag etag = new EndTag();
        try
        {
          // writer collects the current NamedLayer subtree and is null outside one, so content
          // outside NamedLayer blocks, apart from the root element, is not copied.
          XmlWriter writer = null;

          XmlWriter sldWriter = null;

          // children holds one XmlWriter per NamedLayer in document order, and names holds the
          // matching layer names, so index i in names refers to index i in children; prefixNSMap
          // maps a namespace URI to its declared prefix.
          ArrayList children = new ArrayList();
          ArrayList names = new ArrayList();
          HashMap prefixNSMap = new HashMap();
          // set when the next content is the layer name: the first Name of a NamedLayer outside of a NamedStyle
          boolean isSldName = false;
          boolean inNamedStyle = false;

          while (true)
          {
            byte eventType = xmlParser.next();

            if (eventType == XmlPullParser.END_DOCUMENT)
            {
              break;
            }

            // Text is recorded as a layer name only when the preceding Name start tag set
            // isSldName, and is copied only inside a NamedLayer.
            if (eventType == XmlPullParser.CONTENT)
            {
              String value = xmlParser.readContent();
              if (isSldName == true)
              {
                names.add(value);
                isSldName = false;
              }
              if (writer != null)
                writer.writeContent(value);
              continue;
            }

            // The end tag is written before the NamedLayer check so the closing NamedLayer element
            // is part of the stored subtree.
            if (eventType == XmlPullParser.END_TAG)
            {
              xmlParser.readEndTag(etag);
              if (writer != null)
                writer.endElement();

              if (etag.getLocalName().equalsIgnoreCase("NamedLayer"))
              {
                children.add(writer);
                writer = null;
              }
              else if (etag.getLocalName().equalsIgnoreCase("NamedStyle")) {
                inNamedStyle = false;
              }
              continue;
            }

            if (eventType == XmlPullParser.START_TAG)
            {
              xmlParser.readStartTag(stag);
              // The NamedLayer check comes before the writer branch below, so the NamedLayer start
              // tag itself is written into its new writer.
              if (stag.getLocalName().equalsIgnoreCase("NamedLayer"))
              {
                writer = new XmlWriter();
              }
              else if (stag.getLocalName().equalsIgnoreCase("NamedStyle")) {
                inNamedStyle = true;
              }
              else if ((stag.getLocalName().equalsIgnoreCase("Name")) && (inNamedStyle == false) && (writer != null) && (names.size() == children.size())) {
                isSldName = true;
              }
              // The root element goes to its own writer, with its namespace declarations and
              // attributes, so the selected layers can be added inside it afterwards.
              if (stag.getLocalName().equalsIgnoreCase("StyledLayerDescriptor"))
              {
                sldWriter = new XmlWriter();
                sldWriter.beginElement(stag.getQName());

                if (xmlParser.prefixesLength() > 0)
                {
                  for (int i = 0; i < xmlParser.prefixesLength(); i++)
                  {
                    if (xmlParser.prefixes(i) == null)
                      continue;
                    // Prefixes that do not contain xmlns are written as xmlns:prefix and recorded
                    // in prefixNSMap; the others are written under their own name.
                    if (xmlParser.prefixes(i).indexOf("xmlns") < 0)
                    {
                      sldWriter.writeAttribute("xmlns:" + xmlParser.prefixes(i), xmlParser.prefix2Namespace(xmlParser.prefixes(i)));
                      prefixNSMap.put(xmlParser.prefix2Namespace(xmlParser.prefixes(i)), xmlParser.prefixes(i));
                    }
                    else
                    {
                      sldWriter.writeAttribute(xmlParser.prefixes(i), xmlParser.prefix2Namespace(xmlParser.prefixes(i)));
                    }
                  }

                }

                if (stag.getLength() > 0)
                {
                  for (int i = 0; i < stag.getLength(); i++)
                  {
                    sldWriter.writeAttribute(stag.getLocalName(i), stag.getValue(i));
                  }
                }
              }
              else if (writer != null)
              {
                writer.beginElement(stag.getQName());

                if (stag.getLength() > 0)
                {
                  for (int i = 0; i < stag.getLength(); i++)
                  {
                    writer.writeAttribute(stag.getLocalName(i), stag.getValue(i));
                  }

                }

              }

            }

          }

          // requested layers missing from the SLD get an empty NamedLayer entry
          StringTokenizer layerTokens = new StringTokenizer(layers, ",");
          while (layerTokens.hasMoreTokens())
          {
            String layerName = layerTokens.nextToken();
            boolean namedLayerExists = false;
            int namedIndex = 0;
            // Linear search over the collected names; the match also gives the index into
            // children.
            while (namedIndex < names.size())
            {
              if (layerName.equals(names.get(namedIndex)))
              {
                namedLayerExists = true;
                break;
              }
              namedIndex++;
            }

            // A requested layer present in the SLD contributes its whole stored NamedLayer, so a
            // layer listed twice in LAYERS is added twice.
            if (namedLayerExists == true) {
              sldWriter.writeXmlElementsAsContent(((XmlWriter)children.get(namedIndex)).toString(false));
            }
            else
            {
              // The stub uses the prefix bound to the SLD namespace, if any; for example with
              // xmlns:sld bound to it the stub starts with sld:NamedLayer.
              String sldPrefix = "";
              Esrimap.writeDebugMsg("Namespaces =" + prefixNSMap.toString());
              if (prefixNSMap.get("http://www.opengis.net/sld") != null)
              {
                sldPrefix = prefixNSMap.get("http://www.opengis.net/sld") + ":";
              }
              // The stub names the layer and carries a NamedStyle with an empty Name, so the layer
              // is still present in the request.
              sldWriter.writeXmlElementsAsContent("<" + sldPrefix + "NamedLayer>\n" + "<" + sldPrefix + "Name>" + escapeXml(layerName) + "</" + sldPrefix + "Name>\n" + "<" + sldPrefix + "NamedStyle>\n" + "<" + sldPrefix + "Name></" + sldPrefix + "Name>\n" + "</" + sldPrefix + "NamedStyle>\n" + "</" + sldPrefix + "NamedLayer>");
            }
          }

          // The rebuilt SLD is turned into bytes and parsed into the DOM that the stylesheet
          // transforms.
          String sldString = sldWriter.toString(true);
          Esrimap.writeDebugMsg("SLD =" + sldString);
          ByteArrayInputStream bStream = new ByteArrayInputStream(sldString.getBytes());
          doc = builder.parse(bStream);
        }
        catch (XmlPullParserException xpe)
        {
          this.exceptionReply.setErrorString("Malformed SLD at URL : " + sld);
          return this.exceptionReply;
        }
      }
      else
      {
        // Without LAYERS the SLD is parsed as fetched, keeping all of its layers in their own
        // order.
        doc = builder.parse(dstr);
      }

      // The stylesheet is looked up on the context class loader; if it is absent the
      // RuntimeException matches none of the catch clauses below and leaves doRequest.
      String xslHandle = "wms/stylesheets/wms_mapsld_111.xsl";
      URL xslUrl = Thread.currentThread().getContextClassLoader().getResource(xslHandle);

      if (xslUrl == null)
      {
        throw new RuntimeException("Stylesheet: " + xslHandle + " could not be located");
      }
      File xslFile = new File(xslUrl.getPath());

      // These parameters give the stylesheet the values that the non-SLD path writes directly,
      // using the same converted coordinates and output type.
      HashMap xslParams = new HashMap();
      xslParams.put("iwidth", width);
      xslParams.put("iheight", height);
      xslParams.put("minx", minx);
      xslParams.put("miny", miny);
      xslParams.put("maxx", maxx);
      xslParams.put("maxy", maxy);
      xslParams.put("outt", outputFormat);
      xslParams.put("bkgr", bkg);

      // The transformed result is the ArcXML request, sent for the service just like the directly
      // built one.
      String axlString = XMLUtil.transform(doc, xslFile, xslParams);
      Esrimap.writeDebugMsg("ArcXML request from SLD:\n " + axlString);
      dstr.close();

      return this.dispatcher.sendMapRequest(exReply, this.serviceName, axlString);
    }
    catch (MalformedURLException murle)
    {
      this.exceptionReply.setErrorString("Malformed URL : " + sld);
      return this.exceptionReply;
    }
    catch (IOException ioe)
    {
      this.exceptionReply.setErrorString("IOException occurred while reading URL : " + sld);
      return this.exceptionReply;
    }
    catch (ParserConfigurationException pce)
    {
      // Parser configuration and SAX errors get fixed internal codes mc001 and mc002 rather than
      // the exception text.
      this.exceptionReply.setErrorString("WMS internal error." + "Code : " + "mc001");
      return this.exceptionReply;
    }
    catch (SAXException saxe)
    {
      this.exceptionReply.setErrorString("WMS internal error." + "Code : " + "mc002");
      return this.exceptionReply;
    }
  }

  /**
   * Returns whether the code after the first colon of srsCode, such as 4326 in EPSG:4326, appears
   * in the SRS list of the cached capabilities document; read and parse failures are thrown to the
   * caller.
   */
  private boolean isSrsSupported(String srsCode) throws Exception
  {
    if (srsCode == null)
    {
      return false;
    }
    String epsgString = "";
    StringTokenizer epsgTokens = new StringTokenizer(srsCode, ":");
    if (epsgTokens.countTokens() >= 2)
    {
      epsgTokens.nextToken();
      epsgString = epsgTokens.nextToken();
    }

    String serviceDir = "wms";
    // The port property must parse as an int, otherwise NumberFormatException reaches doRequest's
    // generic handler.
    String portStr = Properties.getProperty("appServerClientPort");

    int wmsPort = Integer.parseInt(portStr);
    String machineString = Properties.getProperty("appServerMachine");

    String capabilitiesDir = Properties.getProperty("capabilitiesDir");
    String capVers;
    // Any version other than 1.0.0 and 1.1.0 reads the 1_1_1 file; a version outside the three
    // known ones still ends at the final return false.
    if (this.version.equals("1.0.0"))
    {
      capVers = capabilityVersions[0];
    }
    else
    {
      if (this.version.equals("1.1.0"))
      {
        capVers = capabilityVersions[1];
      }
      else
      {
        if (this.version.equals("1.1.1"))
        {
          capVers = capabilityVersions[2];
        }
        else
        {
          capVers = capabilityVersions[2];
        }

      }
    }

    // For example capabilitiesDir/wms/host-8080/MyService/capabilities_1_1_1.xml when the machine
    // property is host, the port 8080 and the service MyService.
    File capF = new File(capabilitiesDir + File.separator + serviceDir + File.separator + machineString + "-" + wmsPort + File.separator + this.serviceName + File.separator + "capabilities_" + capVers + ".xml");

    FileInputStream is = new FileInputStream(capF);
    InputStreamReader in = new InputStreamReader(is, "UTF-8");
    StringBuffer sb = new StringBuffer("");
    BufferedReader reader = new BufferedReader(in);

    // Lines are joined without separators, so line breaks inside element text are lost before
    // parsing.
    String ln = reader.readLine();
    while (ln != null)
    {
      sb.append(ln);
      ln = reader.readLine();
    }
    reader.close();
    // the DOCTYPE is dropped so the parser does not try to load the DTD
    int sbidx = sb.indexOf("<!DOCTYPE");
    if (sbidx > -1)
    {
      // Only the first DOCTYPE is removed, up to the next > after it.
      sb = sb.delete(sbidx, sb.indexOf(">", sbidx) + 1);
    }

    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    DocumentBuilder db = dbf.newDocumentBuilder();
    dbf.setValidating(false);

    InputSource inS = new InputSource();
    new FileInputStream(capF).close();
    inS.setCharacterStream(new StringReader(sb.toString()));

    inS.setEncoding("UTF-8");
    // The document is parsed from the in-memory string, not from the file, so the removed DOCTYPE
    // is not seen by the parser.
    Document doc = db.parse(inS);
    Element elem = doc.getDocumentElement();
    // getElementsByTagName finds SRS elements at any depth below the root.
    NodeList nList = elem.getElementsByTagName("SRS");
    if ((this.version.equals("1.1.0")) || (this.version.equals("1.0.0")))
    {
      // older versions list all SRS codes space separated in the first element
      Element anEl = (Element)nList.item(0);
      String srsStr = anEl.getFirstChild().getNodeValue();
      StringTokenizer st = new StringTokenizer(srsStr, " ");
      while (st.hasMoreTokens())
      {
        String token = st.nextToken();
        StringTokenizer tkns = new StringTokenizer(token, ":");
        if (tkns.countTokens() >= 2)
        {
          tkns.nextToken();
          if (epsgString.equals(tkns.nextToken()))
            return true;
        }
      }
      return false;
    }
    else
    {
      // Version 1.1.1 capabilities hold one code per SRS element, so each element is split on the
      // colon and compared.
      if (this.version.equals("1.1.1"))
      {
        for (int i = 0; i < nList.getLength(); i++)
        {
          Element anEl = (Element)nList.item(i);
          String srsStr = anEl.getFirstChild().getNodeValue();
          StringTokenizer st = new StringTokenizer(srsStr, ":");
          if (st.countTokens() >= 2)
          {
            st.nextToken();
            if (epsgString.equals(st.nextToken()))
              return true;
          }
        }
        return false;
      }

    }

    return false;
  }

  /**
   * Converts a 0xRRGGBB string to decimal r,g,b, for example 0xFF8000 to 255,128,0; any other
   * length or prefix, or non-hex digits, yields 255,255,255.
   */
  private String colorToRgb(String orig)
  {
    int r = 255; int g = 255; int b = 255;
    if ((orig.length() == 8) && (orig.startsWith("0x")))
    {
      try
      {
        String rStr = orig.substring(2, 4);
        String gStr = orig.substring(4, 6);
        String bStr = orig.substring(6, 8);
        r = Integer.parseInt(rStr, 16);
        g = Integer.parseInt(gStr, 16);
        b = Integer.parseInt(bStr, 16);
      }
      catch (NumberFormatException nfe)
      {
        // A single bad pair resets all three channels, so the result is never a partial colour.
        r = g = b = 255;
      }

    }

    StringBuffer sb = new StringBuffer(32);
    sb.append(r);
    sb.append(',');
    sb.append(g);
    sb.append(',');
    sb.append(b);

    return sb.toString();
  }

  /**
   * Replaces the five XML special characters with entity references, for example a&b becomes
   * a&amp;b, so request values can be placed in attributes and element text.
   */
  private String escapeXml(String value)
  {
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char ch = value.charAt(i);
      switch (ch)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }
}
