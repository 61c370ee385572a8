/*
 * Fetches the layer list of a map service by sending an ArcXML GET_SERVICE_INFO request over TCP
 * to the host and port held by the AppServerProxy, then parses the reply with SAX. The inner
 * handler writes each LAYERINFO element's name and id into the outer layerIds map. It also copies
 * text found at an ERROR element onto the ExceptionReply. getTableNameAndID drives the whole
 * exchange and returns that map.
 */
package com.esri.wms;

import com.esri.wms.io.ConnectionProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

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

public class LayerNameID 
{
protected SAXParser _saxParser;

protected AppServerProxy _appServerProxy;

private SAXParserFactory parserFactory = SAXParserFactory.newInstance();

private String serviceName = "";

private ExceptionReply exceptionReply;

/**
 * Filled by ServiceInfoHandler and never cleared, so repeated calls on one instance add to the
 * same map. A repeated layer name keeps the last id seen.
 */
private HashMap layerIds = new HashMap();

	LayerNameID(AppServerProxy ap, String serviceName, ExceptionReply exceptionReply)
	{	
		this.serviceName = serviceName;
		this._appServerProxy = ap;
		this.exceptionReply = exceptionReply;	
	}
/**
 * Get the Table Name and ID and store in a HashMap and return the HashMap
 * 
 * @return HashMap
 */
	public HashMap getTableNameAndID() throws Exception
	{
		try
		{
			ServiceInfoHandler ssih = new ServiceInfoHandler(exceptionReply);
			
			// make the reader and set its handlers
			_saxParser = parserFactory.newSAXParser();
			XMLReader reader = _saxParser.getXMLReader();
			// External general and parameter entities are turned off so the parser does not fetch
			// outside content named in the reply.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(ssih);
			reader.setErrorHandler(ssih);
			
			// create the request
			String query = createServiceInfoRequest();
			InputStream is = null;
			
			// Make the connection
			ConnectionProxy proxy = new ConnectionProxy();
			proxy.setConnectionType(ConnectionProxy.TCP);
			proxy.setHost(_appServerProxy.host);
			proxy.setPort(_appServerProxy.port);
			proxy.setService(serviceName);
			is = proxy.sendGetStream(query);
			InputSource source = new InputSource(is);

			// Parse the response
			reader.parse(source);
		}
		catch(IOException e){
			Esrimap.writeDebugMsg("Exception in ServiceinfoRequest" + e.getMessage());
			// Only IOException is wrapped here; parser setup and SAX exceptions leave the method
			// as they are.
			throw new Exception("Exception in ServiceinfoRequest: " +  e.getMessage());
		}
		return layerIds;
	}
	
	public String createServiceInfoRequest()
	{	 
		// create AXL request string
		StringBuffer ssb = new StringBuffer(1024);
		ssb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		ssb.append("<ARCXML version=\"1.1\">");
		ssb.append("<REQUEST>");
		ssb.append("<GET_SERVICE_INFO extensions=\"false\" fields=\"false\" envelope =\"false\" renderer =\"false\" />");
		ssb.append("</REQUEST></ARCXML>");

		return ssb.toString();
	}
	
	/***************************
	* SAX handler collecting layer names and ids
	****************************/

	public class ServiceInfoHandler implements ErrorHandler, ContentHandler
	{
		private ExceptionReply exceptionReply;
		private Reply reply;
		private String lastText;

		ServiceInfoHandler(ExceptionReply exceptionReply)
		{
			super();
			this.exceptionReply = exceptionReply;
			// The same ExceptionReply is kept as the handler's reply, so getReply hands back the
			// object that ERROR text was written to.
			reply = exceptionReply;
		}
		
		Reply getReply()
		{
			return reply;
		}
		

		public void skippedEntity(String str) throws SAXException
		{
		}
		
		public void endElement(String uri , String name , String qName) throws SAXException
		{
			// Both names are checked because a parser that is not namespace-aware may report an
			// empty local name and give the tag only in qName.
			if(name.equalsIgnoreCase("ERROR") || qName.equalsIgnoreCase("ERROR"))
			{
		  		// lastText holds the most recent characters chunk, so this is the text seen just
		  		// before the ERROR end tag.
		  		exceptionReply.setErrorString(lastText);
		  }
		 
		}

		public void startPrefixMapping(String prefix, String uri) throws
		SAXException
		{
		}
		  
		public void endPrefixMapping(String prefix) throws SAXException
		{
		}

		public void startElement(String uri, String name,
			String qName, Attributes atts) throws SAXException
		{
		  if(name.equalsIgnoreCase("LAYERINFO") || qName.equalsIgnoreCase("LAYERINFO"))
		  {
				  String _layer_Name = atts.getValue("name");
				  String _layer_id = atts.getValue("id"); 
				  
				  // Elements missing either attribute are skipped.
				  if(_layer_Name != null && _layer_id != null)
					layerIds.put(_layer_Name,_layer_id);	
		 }
		}
		  
		public void setDocumentLocator(Locator locator)
		{
		}
		  
		public void startDocument() throws SAXException
		{
		}
		  
		public void endDocument() throws SAXException
		{
		}
		  
		public void characters(char[] ch, int start, int length) throws
		SAXException
		{
		  // Each call replaces the stored text rather than appending to it.
		  lastText = new String(ch, start, length);
		}
		  
		public void ignorableWhitespace(char[] ch, int start, int length) throws
		SAXException
		{
		}
		  
		public void processingInstruction(String target, String data) throws
		SAXException
		{
		}
		
		/**
		 * Warnings and recoverable errors reported by the parser are ignored.
		 */
		public void warning(SAXParseException saxex) throws SAXException
		{
		}
		  
		public void error(SAXParseException saxex) throws SAXException
		{
		 
		}
		  
		public void fatalError(SAXParseException saxex) throws SAXException
		{
		
		}

	}

}
