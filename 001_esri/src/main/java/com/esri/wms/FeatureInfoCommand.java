/*
 * Handles a feature-info request by validating the query parameters and turning the clicked pixel
 * into a small map-coordinate search box around that point. It then builds an ArcXML GET_FEATURES
 * request for the first queried layer. The request parameters are read case-insensitively through
 * ParamContainer. Any invalid or missing required value returns an XML exception reply at once.
 * Otherwise the finished request text, together with the version, service name, extra parameter
 * and info format, goes to the FeatureInfoReply handler, which produces the reply.
 */
package com.esri.wms;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class FeatureInfoCommand implements Command
{
    /**
     * Used as the version of every exception reply and passed to the handler; setVersion replaces
     * it, and the request's own VERSION value is never read into it.
     */
    String version="1.1.1";
    String    serviceName=null;
    FeatureInfoReply handler = null;
    String extraParam = null;

    /**
     * Feature limit used when FEATURE_COUNT is absent, not an integer, or zero or negative.
     */
    final int  defaultValue = 1 ;

    public FeatureInfoCommand(FeatureInfoReply handler,
            String serviceName, String extraParam)
    {
        this.handler=handler;
        this.serviceName=serviceName;
        this.extraParam=extraParam;
    }

    public void setVersion(String value)
    {
        version=value;
    }

    public void setServiceName(String value)
    {
        serviceName=value;
    }

    /**
     * Synchronized on this instance, so concurrent requests through one command run one after
     * another and see a single version and service name.
     */
    public synchronized Reply doRequest(ExceptionReply errorReply,
            HttpServletRequest request) throws IOException, ServletException
  {
    int     X=0;
    int     Y=0 ;
    int     featurecount=defaultValue;
    int     imagewidth=0;
    int     imageheight=0;

    double minx =0;
    double miny=0;

    double maxx =0;
    double maxy=0;

    //Start Processing request parameters

    // Getting HTTPRequest Parameters with casing ignored
    ParamContainer parms=new ParamContainer(request);

    //Version Check
    if  (parms.valueForKeyIgnoreCase("version")==null &&
         parms.valueForKeyIgnoreCase("wmtver")==null   )
    {

       // Only the presence of VERSION or WMTVER is checked; their value does not affect the reply.
       return  XmlExceptionReply.createWithError(version,
         "Missing VERSION | WMTVER parameter");
    }


    // Service name
    String service=serviceName;
    if ((service==null)||(service.equals("")))
      service=serviceName;

    // Getting Layers Parameter
    String layers=parms.valueForKeyIgnoreCase("query_layers");
    if ((layers==null)||layers.equals("") )
     return  XmlExceptionReply.createWithError(version,
    "Missing QUERY_LAYERS parameter or value");


    // Response Format
    String format=parms.valueForKeyIgnoreCase("info_format");
    // A missing INFO_FORMAT becomes an empty string, so the handler never receives null.
    if (format == null )
      format = "";

    // feature count
    String fc=parms.valueForKeyIgnoreCase("feature_count");

    try
    {
       // Integer.parseInt throws NumberFormatException on null too, so a missing FEATURE_COUNT
       // falls back to the default rather than failing.
       featurecount=Integer.parseInt(fc);
       if (featurecount<=0)
          featurecount=defaultValue;
    }
    catch(NumberFormatException nfe)
    {
        featurecount=defaultValue;
    }


    String xstr= parms.valueForKeyIgnoreCase("X");

    try
    {
        // X and Y are required: a missing, non-numeric or negative value returns an error reply
        // instead of a default.
        X=Integer.parseInt(xstr);

        if (X<0)
        {
           return  XmlExceptionReply.createWithError(version,
              "Invalid X value.");
        }

    }
    catch(NumberFormatException nfe)
    {
        return  XmlExceptionReply.createWithError(version,
              "Invalid 'X' value, NumberFormatException : " +nfe.getMessage());


    }

    String ystr= parms.valueForKeyIgnoreCase("Y");

    try
    {
        Y=Integer.parseInt(ystr);
        if (Y < 0)
        {
           return  XmlExceptionReply.createWithError(version,
              "Invalid Y value.");
        }
    }
    catch(NumberFormatException nfe)
    {
        return  XmlExceptionReply.createWithError(version,
              "Invalid 'Y' value, NumberFormatException : " +nfe.getMessage());
    }


    String srsString = parms.valueForKeyIgnoreCase("srs");
    //Check SRS is missing or empty
    if ((srsString==null)||
       (srsString.equals(""))
          )
    {
         return  XmlExceptionReply.createWithError(version,"Missing SRS parameter or value");
    }
    // The coordinate system id follows the authority prefix
    StringTokenizer tokens=new StringTokenizer(srsString,":");
    // Discards the authority prefix, so for example "EPSG:4326" leaves "4326" as the coordinate
    // system id.
    tokens.nextToken();
    String geoSystem=tokens.nextToken();

    // Image Width Parameter
    try
    {
        String widthString = parms.valueForKeyIgnoreCase("width");
        imagewidth =Integer.parseInt(widthString);
        // Width and height must be at least 1, which also keeps the cell-size divisions below from
        // dividing by zero.
        if (imagewidth<1)
        {
          return  XmlExceptionReply.createWithError(version,
            "Invalid WIDTH parameter or value");
        }
    }
    catch (NumberFormatException nfe)
    {
          return  XmlExceptionReply.createWithError(version,
              "Invalid WIDTH NumberFormatException : " +nfe.getMessage());

    }

    // Image Height Parameter
    try
    {

        String heightString =parms.valueForKeyIgnoreCase("height");
        imageheight  =Integer.parseInt(heightString);
        if (imageheight <1)
        {
          return  XmlExceptionReply.createWithError(version,
            "Invalid HEIGHT parameter or value");
        }
    }
    catch (NumberFormatException nfe)
    {
          return  XmlExceptionReply.createWithError(version,
              "Invalid HEIGHT NumberFormatException : " +nfe.getMessage());

    }



    // BBOX Parameter
    String bbox = parms.valueForKeyIgnoreCase("bbox");
    if ((bbox==null)||(bbox.equals("")))
    {
          return  XmlExceptionReply.createWithError(version,
              "Invalid BBOX value");
        }

    StringTokenizer bboxTokenizer = new StringTokenizer(bbox, ",");
    // BBOX must be exactly four comma-separated values in the order minx, miny, maxx, maxy.
    if (bboxTokenizer.countTokens() != 4)
    {
         return  XmlExceptionReply.createWithError(version,
              "Invalid BBOX value");
    }
    String minxString=bboxTokenizer.nextToken();
    String minyString=bboxTokenizer.nextToken();
    String maxxString=bboxTokenizer.nextToken();
    String maxyString=bboxTokenizer.nextToken();

    try
    {
         minx=Double.parseDouble(minxString);
         miny=Double.parseDouble(minyString);
         maxx=Double.parseDouble(maxxString);
         maxy=Double.parseDouble(maxyString);
         // A zero-width or zero-height box passes these checks, because only a strictly smaller
         // max value is rejected.
         if (maxx < minx)
         {
            return  XmlExceptionReply.createWithError(version,
            "Invalid BBOX value, maxx greater than or equal to minx");
         }

         if (maxy < miny)
         {
            return  XmlExceptionReply.createWithError(version,
            "Invalid BBOX value, maxy greater than or equal to miny");
         }

         // A pixel past the image edge is pulled back to the last row or column; for example, with
         // height 100, Y=250 becomes 99.
         if (Y>=imageheight)
            {
                Y=(imageheight)-1;
            }
            if (Y<0)
            {
                Y=1;
            }

            if (X>=imagewidth)
            {
                X=(imagewidth)-1;
            }
            if (X<0)
            {
                X=1;
            }

    }
     catch(NumberFormatException nfe)
     {
        return  XmlExceptionReply.createWithError(version,
              "Invalid BBOX NumberFormatException : " +nfe.getMessage());

     }

     // The handler receives the full QUERY_LAYERS list, while the ArcXML request below names only
     // its first layer.
     handler.createLayerArray(layers);

     StringTokenizer layersTokenizer = new StringTokenizer(layers, ",");
     StringBuffer axl=new StringBuffer("");
     String layerName=layersTokenizer.nextToken();
     axl.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
     axl.append("<ARCXML version=\"1.1\">");
     axl.append("<REQUEST>");
     // featurelimit caps the number of returned features at the parsed feature count.
     // geometry="false" asks for attributes only.
     axl.append("<GET_FEATURES geometry=\"false\"")
      .append(" featurelimit=\"").append(featurecount).append("\"")
      .append(" outputmode=\"xml\"")
      .append(" compact=\"true\"")
      .append(" checkesc=\"true\"")
      .append(" useservicedatum=\"true\"")
      .append(">") ;

     axl.append("<LAYER")
      .append(" id=\"").append(escapeXml(layerName)).append("\"")
      .append("/>");

     axl.append("<SPATIALQUERY>");
     // The SRS code is used for both the feature and the filter coordinate system, so results and
     // envelope share the request's coordinate system.
     axl.append("<FEATURECOORDSYS")
      .append(" id=\"").append(escapeXml(geoSystem)).append("\"")
      .append("/>");
     axl.append("<FILTERCOORDSYS")
      .append(" id=\"").append(escapeXml(geoSystem)).append("\"")
      .append("/>");


     axl.append("<SPATIALFILTER")
          .append(" relation=\"area_intersection\"")
          .append(">");

      // One pixel's size in map units; for example, BBOX 0,0,100,50 on a 200x100 image gives cells
      // of 0.5 by 0.5.
      double diffx = maxx - minx;
      double diffy = maxy - miny;
      double celwidth = diffx / imagewidth;
      double celheight = diffy / imageheight;     // y-bounds


      double xrel = X * celwidth;
      double yrel = Y * celheight; // rel to image upper left corner
      double xabs = xrel + minx;
      // Pixel rows count down from the top edge, so Y is subtracted from maxy; continuing the
      // example, X=50 and Y=20 give xabs=25 and yabs=40.
      double yabs = (maxy) - yrel;

      // Search envelope extends three cells around the clicked pixel
      int sf = 3;
      // The envelope reaches three cells to each side of the point, so it is six cells across; the
      // example gives minx 23.5, maxx 26.5, miny 38.5 and maxy 41.5.
      double newdiffx = sf * celwidth;
      double newdiffy = sf * celheight;




      String lang = Locale.getDefault().getLanguage();
        // The two conditions are exact opposites, so exactly one ENVELOPE element is written. This
        // branch appends doubles with Java's default text form, which always uses a dot and may
        // switch to exponent notation for very large or small values.
        if("en".equalsIgnoreCase(lang) && !AppServerProxy.forceDecimalFormat)
        {
            axl.append("<ENVELOPE ")
          .append("minx=\"").append(xabs - newdiffx).append("\" ")
          .append("maxx=\"").append(xabs + newdiffx).append("\" ")
          .append("miny=\"").append(yabs - newdiffy).append("\" ")
          .append("maxy=\"").append(yabs + newdiffy).append("\"")
          .append("/>");
        }
        if(!"en".equalsIgnoreCase(lang) || AppServerProxy.forceDecimalFormat)
        {
            // US symbols keep the decimal point a dot whatever the default locale. The pattern
            // writes at most ten fraction digits, with no exponent and no grouping.
            DecimalFormat df = new DecimalFormat("######.##########", new DecimalFormatSymbols(Locale.US));
            axl.append("<ENVELOPE ")
              .append("minx=\"").append(df.format(xabs - newdiffx)).append("\" ")
              .append("maxx=\"").append(df.format(xabs + newdiffx)).append("\" ")
              .append("miny=\"").append(df.format(yabs - newdiffy)).append("\" ")
              .append("maxy=\"").append(df.format(yabs + newdiffy)).append("\"")
              .append("/>");
        }

      axl.append("</SPATIALFILTER>");
      axl.append("</SPATIALQUERY>");
      axl.append("</GET_FEATURES>");
      axl.append("</REQUEST>");
      axl.append("</ARCXML>");


    //-------------------END  PARSE QUERY HERE------------------------------------------
    if(Esrimap.isDebug())
    {
            Esrimap.writeDebugMsg("Processing FeatureInfoCommand Request");
            Esrimap.writeDebugMsg("AXL Request for GET_FEATURES - "+serviceName+": " +axl.toString());
    }
    // The reply is built by the handler; this method does not send the ArcXML itself.
    return handler.buildFeatureInfoReply(errorReply, version, service, extraParam, format, axl.toString());

    }

    // Escapes a value for use inside an XML attribute
    private static String escapeXml(String value)
    {
        // Each of the five XML special characters is replaced by its entity, and every other
        // character is copied unchanged; an empty value gives an empty result, while a null value
        // throws NullPointerException.
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<value.length();i++)
        {
            char ch=value.charAt(i);
            switch (ch)
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(ch);
            }
        }
        return sb.toString();
    }

}
