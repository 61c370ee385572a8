/*
 * Sends a GetMap ArcXML request to the application server over TCP and reads the streamed response
 * with a SAX handler. The handler starts from the caller's ExceptionReply and switches to an
 * ImageReply when an OUTPUT element carries a url. It copies any ERROR text onto the
 * ExceptionReply and marks errors about missing layers with the code "LayerNotDefined". Any
 * exception while sending or parsing is reported on the ExceptionReply, which is then returned.
 */
package com.esri.wms;

import com.esri.wms.io.ConnectionProxy;

import java.io.InputStream;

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

/**
 * Builds the replies for GetMap requests.
 * @see com.esri.wms.Reply
 */
class MapReplyBuilder {

    /** The default parser instance. */
    protected SAXParser _saxParser;
    
    /** The connector to the ArcIMS application server. */
    protected AppServerProxy _appServerProxy;

    /**
     * Creates a builder that queries the given application server.
     * @param proxy The connector to the application server.
     */
    MapReplyBuilder(AppServerProxy proxy) {
        _appServerProxy = proxy;
    }
    
    Reply sendMapRequest(ExceptionReply errorReply, 
        String serviceUrl, String arcxmlRequest) {
            
        Reply reply = null;
        
        try {

            ConnectionProxy proxy = new ConnectionProxy();
            proxy.setConnectionType(ConnectionProxy.TCP);
            proxy.setHost(_appServerProxy.host);
            proxy.setPort(_appServerProxy.port);
            proxy.setService(serviceUrl);
            
            MapContentHandler handler = 
                new MapContentHandler(errorReply);
            
            // A new factory and parser are built on each call, with external entities turned off,
            // and the shared _saxParser field is replaced each time.
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities of the server response
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            _saxParser = 
                parserFactory.newSAXParser();

            XMLReader parser = _saxParser.getXMLReader();
            parser.setContentHandler(handler);

            InputStream stream = 
                proxy.sendGetStream(arcxmlRequest);
                
		    InputSource source = new InputSource(stream);
            // The response is read as UTF-8 whatever its XML declaration says.
            source.setEncoding("UTF-8");
            parser.parse(source);
              
            // The result is an ImageReply for the last OUTPUT with a url, or errorReply when there
            // was none.
            reply = handler.getReply();
        }
        catch(Exception exIn) {
            // The exception message follows a fixed prefix and replaces any error text the handler
            // had already set.
            errorReply.setErrorString("Exception in GetMap reply." +
                "\n\t" + exIn.getMessage());
            reply = errorReply;
        }
        
        return reply;
    }

    class MapContentHandler implements ErrorHandler, ContentHandler {
    
        private ExceptionReply mapErrorReply;
        private Reply reply;
        private String currentText;
        
        MapContentHandler(ExceptionReply mapErrorReply) {
          this.mapErrorReply = mapErrorReply;
          // reply starts as the error reply, so a response without any OUTPUT returns it, and its
          // error string stays unset when no ERROR was seen.
          this.reply = mapErrorReply;
        }
    
        Reply getReply() {
            return reply;
        }
        
        /*
          According to the Java API docs: "skippedEntity"
          receive notification of a skipped entity. ...
          By default, do nothing."
        */
        public void skippedEntity(String name) throws SAXException { }

        public void endElement(String uri, String localName,
                               String qname) throws SAXException {
          // localName is compared as well as qname because a parser that is not namespace-aware,
          // the factory default, may report an empty localName.
          if (localName.equalsIgnoreCase("ERROR") ||
              qname.equalsIgnoreCase("ERROR")) {
              mapErrorReply.setErrorString(currentText);
                  // Any of three markers in the error text marks the error as a missing layer. For
                  // example, "Layer roads does not exist" gets code "LayerNotDefined", while other
                  // errors keep only their text.
                  if (currentText != null &&
                    (currentText.indexOf("[ERR0958]") > -1 ||
                      currentText.indexOf("does not exist") > -1 ||
                      currentText.indexOf("Could not access data for any layers in service") > -1
                     )
                 ) {
                    mapErrorReply.setCodeString("LayerNotDefined");
                  }
          }
          
        }

        /**
         * This single-name form is not a ContentHandler callback. When called with an element
         * name, it applies the same ERROR rule as the three-argument form.
         */
        public void endElement(String name) throws SAXException {
            if (name.equalsIgnoreCase("ERROR")) {
                mapErrorReply.setErrorString(currentText);
                  if (currentText != null &&
                    (currentText.indexOf("[ERR0958]") > -1 ||
                      currentText.indexOf("does not exist") > -1 ||
                      currentText.indexOf("Could not access data for any layers in service") > -1
                     )
                 ) {
                    mapErrorReply.setCodeString("LayerNotDefined");
                  }
            }
        }
        
        public void endDocument() throws SAXException { }

        public void warning(SAXParseException e) throws SAXException { }

        public void startDocument() throws SAXException {}

        public void characters(char[] chars, int start, int length) throws SAXException {
            String chunk = new String(chars, start, length);
            // Chunks are joined because a parser may split one text node over several calls. For
            // example, "Layer x " and "does not exist" become one string that the marker check can
            // match.
            currentText = currentText == null ? chunk : currentText + chunk;
        }
    
        public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {}

        public void setDocumentLocator(Locator locator) {}

        public void startPrefixMapping(String prefix, 
                                       String uri) throws SAXException {}

        public void processingInstruction(String target, 
                                          String data) throws SAXException {}

        public void startElement(String uri, String localName, String qName, 
                                 Attributes attributes) throws SAXException {
            // Clearing the text at every start tag means an ERROR end tag sees only the text
            // gathered since the last start tag.
            currentText = null;
            if (localName.equalsIgnoreCase("OUTPUT") ||
                qName.equalsIgnoreCase("OUTPUT")) {
                String imageUrl = attributes.getValue("url");
                String imageFile = attributes.getValue("file");
                // A missing url records an error string on mapErrorReply, which becomes the reply.
                if (imageUrl == null) {
                    // The message is set on mapErrorReply, which also becomes the reply, whether
                    // or not an earlier OUTPUT had a url.
                    mapErrorReply.setErrorString("Missing url " +
                      "attribute in OUTPUT tag");
                }

                // The url is logged only in debug mode.
                if (Esrimap.isDebug()) {
                    Esrimap.writeDebugMsg(
                        "Image URL = " + imageUrl);
                }
                // A later OUTPUT replaces an earlier one. Once an OUTPUT with a url has been seen, an
                // ERROR only changes mapErrorReply and not the reply that is returned.
                reply = imageUrl == null ? mapErrorReply : new ImageReply( imageUrl );
            }
        }

        public void error(SAXParseException saxParseException) throws SAXException {}

        public void fatalError(SAXParseException saxParseException) throws SAXException {}

        public void endPrefixMapping(String prefix) throws SAXException {}
    }
}
