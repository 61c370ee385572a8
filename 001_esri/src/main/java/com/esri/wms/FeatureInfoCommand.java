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
    String version="1.1.1";
    String    serviceName=null;
    FeatureInfoReply handler = null;
    String extraParam = null;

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

    public synchronized Reply doRequest(ExceptionReply nottouse,
            HttpServletRequest request) throws IOException, ServletException
  {
    int     X=0;
    int     Y=0 ;
    int     featurecount=defaultValue;
    int     imagewidth=0;
    int     imageheight=0;

    double minx1 =0;
    double miny1=0;

    double maxx1 =0;
    double maxy1=0;

    //Start Processing request parameters

    // Getting HTTPRequest Parameters with casing ignored
    ParamContainer parms=new ParamContainer(request);

    //Version Check
    if  (parms.valueForKeyIgnoreCase("version")==null &&
         parms.valueForKeyIgnoreCase("wmtver")==null   )
    {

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
    if (format == null )
      format = "";

    // feature count
    String fc=parms.valueForKeyIgnoreCase("feature_count");

    try
    {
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
    tokens.nextToken();
    String geoSystem=tokens.nextToken();

    // Image Width Parameter
    try
    {
        String widthString = parms.valueForKeyIgnoreCase("width");
        imagewidth =Integer.parseInt(widthString);
        if (imagewidth<1)
        {
          return  XmlExceptionReply.createWithError(version,
            "Invalid WIDTH parameter or value");
        }
    }
    catch (NumberFormatException io)
    {
          return  XmlExceptionReply.createWithError(version,
              "Invalid WIDTH NumberFormatException : " +io.getMessage());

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
    catch (NumberFormatException io)
    {
          return  XmlExceptionReply.createWithError(version,
              "Invalid HEIGHT NumberFormatException : " +io.getMessage());

    }



    // BBOX Parameter
    String bbox = parms.valueForKeyIgnoreCase("bbox");
    if ((bbox==null)||(bbox.equals("")))
    {
          return  XmlExceptionReply.createWithError(version,
              "Invalid BBOX value");
        }

    StringTokenizer bboxTokenizer = new StringTokenizer(bbox, ",");
    if (bboxTokenizer.countTokens() != 4)
    {
         return  XmlExceptionReply.createWithError(version,
              "Invalid BBOX value");
    }
    String minX1=bboxTokenizer.nextToken();
    String minY1=bboxTokenizer.nextToken();
    String maxX1=bboxTokenizer.nextToken();
    String maxY1=bboxTokenizer.nextToken();

    try
    {
         minx1=Double.parseDouble(minX1);
         miny1=Double.parseDouble(minY1);
         maxx1=Double.parseDouble(maxX1);
         maxy1=Double.parseDouble(maxY1);
         if (maxx1 < minx1)
         {
            return  XmlExceptionReply.createWithError(version,
            "Invalid BBOX value, maxx greater than or equal to minx");
         }

         if (maxy1 < miny1)
         {
            return  XmlExceptionReply.createWithError(version,
            "Invalid BBOX value, maxy greater than or equal to miny");
         }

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

     handler.createLayerArray(layers);

     StringTokenizer layersTokenizer = new StringTokenizer(layers, ",");
     StringBuffer axl=new StringBuffer("");
     String layerName=layersTokenizer.nextToken();
     axl.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
     axl.append("<ARCXML version=\"1.1\">");
     axl.append("<REQUEST>");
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
     axl.append("<FEATURECOORDSYS")
      .append(" id=\"").append(escapeXml(geoSystem)).append("\"")
      .append("/>");
     axl.append("<FILTERCOORDSYS")
      .append(" id=\"").append(escapeXml(geoSystem)).append("\"")
      .append("/>");


     axl.append("<SPATIALFILTER")
          .append(" relation=\"area_intersection\"")
          .append(">");

      double diffx = maxx1 - minx1;
      double diffy = maxy1 - miny1;
      double celwidth = diffx / imagewidth;
      double celheight = diffy / imageheight;     // y-bounds


      double xrel = X * celwidth;
      double yrel = Y * celheight; // rel to image upper left corner
      double xabs = xrel + minx1;
      double yabs = (maxy1) - yrel;

      // Search envelope extends three cells around the clicked pixel
      int sf = 3;
      double newdiffx = sf * celwidth;
      double newdiffy = sf * celheight;




      String lang = Locale.getDefault().getLanguage();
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
    Reply returnvalue=handler.buildFeatureInfoReply(nottouse, version, service, extraParam, format, axl.toString());

    return returnvalue;

    }

    // Escapes a value for use inside an XML attribute
    private static String escapeXml(String value)
    {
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
