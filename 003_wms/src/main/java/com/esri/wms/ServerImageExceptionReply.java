/*
 * Reports a WMS error as a picture by asking the map server to draw one. setParameter reads size,
 * format, background, transparency and exception mode from the request.
 * createArcXmlServerImageExceptionRequest turns these into an ArcXML GET_IMAGE request. writeTo
 * sends it over TCP, parses the server's answer with SAX, and hands the image url to an ImageReply
 * that writes the response. writeTo needs an instance from the first constructor, since only that
 * one fills the format map and the server proxy.
 */
package com.esri.wms;

import com.esri.wms.io.ConnectionProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class ServerImageExceptionReply implements ExceptionReply 
{
	// constructor
	public ServerImageExceptionReply(AppServerProxy appServerProxy,String service)
	{
		// Accepts both short names and MIME types for the WMS FORMAT value and maps each to an
		// ArcXML output type; lookups are made in lower case.
		formatTypes = new HashMap();
		formatTypes.put("gif","gif");
		formatTypes.put("png","png8");

		formatTypes.put("jpeg","jpg");
		formatTypes.put("image/gif","gif");
		formatTypes.put("image/png","png8");
		formatTypes.put("image/jpeg","jpg");
		_appServerProxy=appServerProxy;
		this.service=service;
	}

	// constructor
	public ServerImageExceptionReply(String version)
	{
		// Sets only the version, leaving the format map, server proxy and service unset.
		this.version= version;
	}

	// ============================= 
    // Use parameters in request object to create a ServerImageExceptionReply.
	public void setParameter(HttpServletRequest request)
	{
		ParamContainer parameters = new ParamContainer(request);

		String widthString  = parameters.valueForKeyIgnoreCase("WIDTH");

		try 
		{
			// A missing WIDTH gives 1 and an unparsable one gives 300, e.g. WIDTH=abc yields 300.
			_width = (widthString == null) ? 1 :Integer.parseInt(widthString);
		} 
		catch(NumberFormatException ex) 
		{
			_width = 300;
		}

		String heightString = parameters.valueForKeyIgnoreCase("HEIGHT");
		try 
		{
			// Same rule for HEIGHT: missing gives 1 and unparsable gives 20.
			_height = (heightString == null) ? 1 : Integer.parseInt(heightString);
		} 
		catch(NumberFormatException ex) 
		{
			_height= 20;
		}

		bgcolor = parameters.valueForKeyIgnoreCase("bgcolor");

		if (bgcolor== null|| bgcolor.equals(""))
		{
			// Empty or missing bgcolor falls back to white, in the 0xRRGGBB form that
			// toColorHexDecString expects.
			bgcolor = "0xFFFFFF";
		}
		transparent = parameters.valueForKeyIgnoreCase("transparent");
		exception = parameters.valueForKeyIgnoreCase("exceptions");
		_format = parameters.valueForKeyIgnoreCase("FORMAT");                        //for output format
		// An empty format lets the lower-case lookup below run; it then falls back to png8.
		if (_format == null)
		{               //if format not defined in getMap use default
			_format = "";
		}
	}

	// ============================= 
    // Set error message for the reply.
	public void setErrorString(String errorString)
	{
		_errorString =  errorString;
	}
	
	// ============================= 
    // set exception code.
	public void setCodeString(String code)
	{
		//not used by this reply
	}

	// ============================= 
    // Create an arcxml request for generating ServerImageException image.
	public String createArcXmlServerImageExceptionRequest() 
	{
		boolean testMode = AppServerProxy.testMode;
		String background_color = new String("255,255,255");

		StringBuffer request = new StringBuffer();   //generate the string       
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<ARCXML version=\"1.1\">");
		request.append("<REQUEST>");
		request.append("<GET_IMAGE>"); 
		request.append("<PROPERTIES>"); 
		// E.g. FORMAT=image/PNG is lowered to image/png and maps to png8, while an unmapped value
		// such as image/tiff gets png8 from the fallback below.
		String _imageType =(String) formatTypes.get(_format.toLowerCase());
		if (_imageType == null)
		{                                                       //if format is not defined
			_imageType = "png8";                                         //define as png
		}   
      
		request.append("<IMAGESIZE width=\"" + _width + "\" height=\"" + _height + "\" />");//image dimesions
		request.append("<OUTPUT type=\"" + _imageType + "\" />");                //format type

		if (bgcolor != null)
		{
			background_color = toColorHexDecString(bgcolor);
		}

		// Anything shorter than three characters, such as "" or "1", counts as not transparent.
		if (transparent==null || transparent.length()<3)
		{
			transparent ="FALSE";
		}
 
		// nodefault keeps the service's own layers from drawing, so the image holds only the
		// acetate layer with id 555 below.
		request.append("<LAYERLIST order=\"false\" nodefault=\"true\">");    //avoid default layer
		request.append("<LAYERDEF id=\"555\" visible=\"true\" />");	
		request.append("</LAYERLIST>");
		
		boolean isTransparent = transparent.equalsIgnoreCase("TRUE");
		if (isTransparent)
		{              //if transparent is true
			// Giving the background colour as the transparent colour makes the whole background
			// see-through.
			request.append("<BACKGROUND color=\"" + background_color + "\" transcolor=\"" + background_color + "\" />");
			if (testMode)
			{
				Esrimap.legacyMode = !Esrimap.legacyMode;
			}
		}
		if (!isTransparent || testMode)
		{
			request.append("<BACKGROUND color=\""+background_color+"\" />");
		}

		request.append("</PROPERTIES>");
		
		// Only INIMAGE, in short or MIME form, draws the message text; any other mode, including
		// this BLANK default, gives an image with no text.
		if (exception == null)
		{
			exception = "BLANK";
		}
		
		if (exception.equalsIgnoreCase("INIMAGE") ||exception.equalsIgnoreCase("application/vnd.ogc.se_inimage"))
		{
			request.append("<LAYER type=\"acetate\" name=\"acetate\" id=\"555\" visible=\"true\" >");
			request.append("<OBJECT units=\"pixel\">");	
			// The message is escaped because it goes inside an attribute, and it is drawn 20
			// pixels in from the top-left corner.
			request.append("<TEXT coords=\"20 20\" label=\""+ escapeXml(_errorString) +"\">");
			request.append("<TEXTMARKERSYMBOL font=\"Arial\" fontsize=\"12\" />");
			request.append("</TEXT>");
			request.append("</OBJECT>"); 
			request.append("</LAYER>");
		}

		request.append("</GET_IMAGE>"); 
		request.append("</REQUEST>"); 
		request.append("</ARCXML>"); 

		return request.toString();
	}

	// ============================= 
    // Write image data to server response.
	public void writeTo(HttpServletResponse response)throws IOException, ServletException
	{
		String request = createArcXmlServerImageExceptionRequest();//create ARCXML request
		Esrimap.writeDebugMsg("Generating  ServerImageException image from server for exception "+ exception +" format " + _format);

		try 
		{
			// Connects over TCP to the host and port of the server proxy given at construction,
			// for the service named in the constructor.
			ConnectionProxy conn = new ConnectionProxy();                      //establish connection    	 
			conn.setConnectionType(ConnectionProxy.TCP);
			conn.setHost(_appServerProxy.host);
			conn.setPort(_appServerProxy.port);
			conn.setService(service);
			// parse returned xml
			ImageReplyHandler _replyHandler = new ImageReplyHandler();
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// Stops the parser from fetching external entities named in the server's reply.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			_saxParser = parserFactory.newSAXParser(); 
			XMLReader saxReader = _saxParser.getXMLReader();
			saxReader.setContentHandler(_replyHandler);
			InputStream respStream = conn.sendGetStream(request);
			request = null;
			InputSource source = new InputSource(respStream);
			// Matches the UTF-8 encoding that the request declares.
			source.setEncoding("UTF-8");
			saxReader.parse(source);
			// Stays null unless the reply held an OUTPUT element.
			Reply reply =_replyHandler.getReply();
			if (reply != null)
			{
				reply.writeTo(response);
			}                                         
			else
			{
				// Thrown inside the try, so the catch below wraps it a second time.
				throw new ServletException("No image in the map server's answer for: " + _errorString);
			}
		}
		catch (Exception ex) 
		{
			Esrimap.writeDebugMsg("Exception Occured while generating  ServerImageException image");
			// Every failure, from connecting, parsing or writing the image, reaches the caller as
			// a ServletException with its cause attached.
			throw new ServletException("Exception Occured while generating ServerImageException image: " + ex.getMessage(), ex);
		}
	}
	
    // ============================= 
    // Used to specify the key name for ServerImageException image lookup in hashMap.	
	private HashMap formatTypes;  

	/**
	 * Shown as text in the image only in INIMAGE mode.
	 */
	protected String _errorString;
	private String version;
	protected int _width;
	protected int _height;
	protected String _format;
	protected String bgcolor;
	protected String transparent;
	protected String exception;
	protected AppServerProxy _appServerProxy;
	/**
	 * Service name the ArcXML request is sent to.
	 */
	String service;// now service name is stored
	protected SAXParser _saxParser;                                       //parser to process returned arcxml
	
	//================================
    //Convert RGB color from Hex to Dec string.
	public String toColorHexDecString(String color) 
	{
		int[] tmpColor = new int[3];
		int counter = 0;
		
		// Only the exact form 0x plus six hex digits is converted, e.g. 0xFF8000 gives
		// "255,128,0"; any other form gives "0,0,0".
		if (color.length() == 8 && color.startsWith("0x"))
		{
			try
			{
				for (int i=2; i<8; i+=2)
				{
					// Integer.decode reads the "#" prefix as hex, so "#80" is 128; a bad pair such
					// as "ZZ" stops the loop, keeping earlier parts and zeroing the rest.
					tmpColor[counter] = (Integer.decode(new String("#" + color.substring(i,i+2)))).intValue();
					counter++;
				}
			}
			catch (NumberFormatException numEx)
			{
				Esrimap.writeDebugMsg("NumberFormatException conveting color: "+numEx.getMessage());
			}
		}
		 
		return tmpColor[0] + "," + tmpColor[1] + "," + tmpColor[2];
	}

	//================================
    //Encode text for use in xml content or attribute values.
	private static String escapeXml(String value)
	{
		// A null message becomes the text "null" rather than failing.
		String text = String.valueOf(value);
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&apos;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	//  class for process returned arcxml for image
	class ImageReplyHandler implements ErrorHandler,ContentHandler
	{
	    //constructor
		ImageReplyHandler()
		{}
		
	    //return reply
		Reply getReply()
		{
			return reply;
		}
		private Reply reply;                                  //reply object used 
	    private String text;                                  //text for get values from returned xml


	 	// process elements
		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws org.xml.sax.SAXException 
		{

			// Checks both names because a parser that is not namespace-aware may leave localName
			// empty.
			if(localName.equalsIgnoreCase("OUTPUT") || qName.equalsIgnoreCase("OUTPUT")) 
			{
				String url = attrs.getValue("url");             //get img url       
				attrs.getValue("file");                         //get img file name
				// If the reply held more than one OUTPUT element, the last one wins.
				reply = new ImageReply(url);                    //create reply     
			}
		}

		// process characters
		public void characters(char[] ch,int start,int length) throws SAXException  
		{
			text = new String(ch,start,length);
		}

		// err handler
		public void warning(SAXParseException e) throws SAXException
		{}

		// err handler
		public void error(SAXParseException e) throws SAXException
		{}

		// err handler
		public void fatalError(SAXParseException e) throws SAXException
		{}

		// content handler
		public void ignorableWhitespace(char[] ch,int start,int length) throws SAXException
		{}

		// content handler
		public void processingInstruction(String target,String data) throws SAXException
		{}

		// content handler
		public  void setDocumentLocator(Locator locator)
		{}

		// content handler
		public  void startDocument() throws SAXException
		{}

		// content handler
		public  void endDocument() throws SAXException
		{}

		// content handler
		public  void startPrefixMapping(String prefix,String uri) throws SAXException
		{}

		// content handler
		public  void endPrefixMapping(String prefix) throws SAXException
		{}

		// content handler
		public  void skippedEntity(String name) throws SAXException
		{}

		// content handler
		public void endElement(String namespaceURI, String localName, String qName) throws org.xml.sax.SAXException 
		{}
		// content handler
		public void endElement(String localName)  throws org.xml.sax.SAXException 
		{}
	}
}
