/*
 * Turns a legend request into an ArcXML GET_IMAGE request that draws only a legend, with the map
 * switched off, and passes it to the LegendReplyBuilder for the configured service. The envelope
 * and layer list come from the raw query string. Any exception along the way sets its message on
 * the ExceptionReply, which is then returned as the reply instead.
 */
package com.esri.wms;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class LegendCommand implements Command
{
  private LegendReplyBuilder requestProcessor;
  
  private String serviceName;
  
  private String version = "1.1.1";
  
  private ExceptionReply exceptionReply;
  
  public LegendCommand(LegendReplyBuilder requestProcessor, String serviceName) 
  { 
    this.requestProcessor = requestProcessor;
    this.serviceName = serviceName;
  }
  
  public void setVersion(String version)
  {
    this.version = version;
  }
  
  public void setServiceName(String serviceName)
  {
    this.serviceName = serviceName;
  }
  
  // Escapes text for use inside an XML attribute value
  private static String escapeXml(String text)
  {
    // Null passes through as null. Otherwise the five predefined XML entities replace their
    // characters, so a"b&c becomes a&quot;b&amp;c.
    if (text == null)
      return null;
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      switch (ch)
      {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&apos;"); break;
        default: escaped.append(ch);
      }
    }
    return escaped.toString();
  }
  
  public Reply doRequest(ExceptionReply reply, HttpServletRequest request) throws IOException,
      ServletException
  {

    exceptionReply = reply;
	
    // The request's own parameters are read into the exception reply first, so an error reply
    // built later uses them.
    exceptionReply.setParameter(request);
              
    
    try
    {
      String layers = null;
      String miny = null;
      String maxx = null;
      String maxy = null;
      String minx = null;
      String env = null;
      
      // Reads the raw query string by position, ignoring parameter names, and URL-decodes the values.
      // It needs exactly three parameters, for example "title=x&env=1,2,3,4&layers=a,b". Any other
      // count leaves env null, and the failure lands in the catch below.
      String theParameters = request.getQueryString().replaceAll("&amp;", "&");
      // Encoded "&amp;" separators were turned back into "&" above, so they split like plain ones.
      StringTokenizer stringTok = new StringTokenizer(theParameters, "&");
       if(stringTok.countTokens() == 3)
       {
       	stringTok.nextToken(); // for title
       	env = stringTok.nextToken();
      	// Everything after the first = is kept and URL-decoded as UTF-8, so "env=1%2C2%2C3%2C4"
      	// gives "1,2,3,4" and a + becomes a space.
      	env = URLDecoder.decode(env.substring(env.indexOf("=")+1, env.length()), "UTF-8");
      	layers = stringTok.nextToken();
      	layers = URLDecoder.decode(layers.substring(layers.indexOf("=")+1, layers.length()), "UTF-8");  	
       }
	  
	  stringTok = new StringTokenizer(env, ",");
	  // An envelope without exactly four values leaves all coordinates null. escapeXml then
	  // returns null, and StringBuffer appends the text "null" into the attributes.
	  if(stringTok.countTokens() == 4)
	  {	  
      		minx = stringTok.nextToken();
      		miny = stringTok.nextToken();
      		maxx = stringTok.nextToken();
      		maxy = stringTok.nextToken();
	  		
      		try
      		{
				// stringToDouble(String) returns 0.0 instead of throwing, so an unreadable
				// coordinate is sent as "0.0". A readable one is normalized, so "10" becomes
				// "10.0".
				double x=DoubleConversion.stringToDouble(minx);
				double y=DoubleConversion.stringToDouble(miny);
				double x2=DoubleConversion.stringToDouble(maxx);
				double y2=DoubleConversion.stringToDouble(maxy);
      			minx = String.valueOf(x);
      			miny = String.valueOf(y);
      			maxx = String.valueOf(x2);
      			maxy = String.valueOf(y2);
      		}
      		catch (NumberFormatException nfe)
      		{
      		}
	  }
		
      StringBuffer ssb = new StringBuffer(1024);
      
      ssb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      ssb.append("<ARCXML version=\"1.0\">");
      ssb.append("<REQUEST>");
      ssb.append("<GET_IMAGE>");
      // open properties
      // start IMAGESIZE
      
      ssb.append("<PROPERTIES>");
      ssb.append("<IMAGESIZE width=\"72\" height=\"60\" />");
      ssb.append("<OUTPUT type=\"jpg\" />");
      ssb.append("<ENVELOPE minx=\"");
      ssb.append(escapeXml(minx));
      ssb.append("\" miny=\"");
      ssb.append(escapeXml(miny));
      ssb.append("\" maxx=\"");
      ssb.append(escapeXml(maxx));
      ssb.append("\" maxy=\"");
      ssb.append(escapeXml(maxy));
      ssb.append("\" />");

      // end IMAGESIZE
      // Start LEGEND
      ssb.append("<LEGEND width=\"40\" height=\"30\" columns =\"1\">");
     
      // start LAYERS
      ssb.append("<LAYERS>");
      // Each comma-separated layer becomes one LAYER id entry, so "a,b" gives two. Empty segments,
      // as in "a,,b", are skipped by StringTokenizer.
      StringTokenizer layerTokens = new StringTokenizer(layers, ",");
      
      while(layerTokens.hasMoreTokens())
      {
      	String layerStr = layerTokens.nextToken();
      	
      	// <LAYER id
      	ssb.append("<LAYER id=\"");
      	ssb.append(escapeXml(layerStr) + "\" />");
      } // end while  
       // close LAYERS   		
   	ssb.append("</LAYERS>");
      //  close LEGEND 
  	ssb.append("</LEGEND>");
  	ssb.append("<DRAW map=\"false\" />");
  	ssb.append("</PROPERTIES>");
    ssb.append("</GET_IMAGE>");
	ssb.append("</REQUEST>");

    ssb.append("</ARCXML>");
    
    Esrimap.writeDebugMsg("Processing LegendCommand Request..");
    
    Esrimap.writeDebugMsg("AXL Request for Get Legend " + ssb.toString());
    
    // The service name can change through setServiceName between requests; the one current at this
    // call is used.
    return requestProcessor.sendLegendRequest(exceptionReply, serviceName, ssb.toString());
  }      
  catch(Exception exe)
  {
    // The error text is set on the same reply that received the request parameters, and that reply
    // is returned for the caller to write.
    exceptionReply.setErrorString("Error occured in legend request " + exe.getMessage());
    return exceptionReply;
  }
  }
  
}
