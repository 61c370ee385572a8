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
 * Builds the replies for legend requests.
 * @see com.esri.wms.Reply
 */
class LegendReplyBuilder {

    /** The default parser instance. */
    protected SAXParser _saxParser;
    
    /** The connector to the ArcIMS application server. */
    protected AppServerProxy _appServerProxy;

    /**
     * Creates a builder that queries the given application server.
     * @param proxy The connector to the application server.
     */
    LegendReplyBuilder(AppServerProxy proxy) {
        _appServerProxy = proxy;
    }
    
    /**
     * Returns an ImageReply for the url of the last LEGEND element seen. If the response has no
     * LEGEND, errorReply is returned with the text of its ERROR, if any. Any exception is
     * reported on errorReply with its message.
     */
    Reply sendLegendRequest(ExceptionReply errorReply, 
        String serviceUrl, String arcxmlRequest) {
            
        Reply reply = null;
        
        try {

            ConnectionProxy proxy = new ConnectionProxy();
            proxy.setConnectionType(ConnectionProxy.TCP);
            proxy.setHost(_appServerProxy.host);
            proxy.setPort(_appServerProxy.port);
            proxy.setService(serviceUrl);
            
            LegendContentHandler handler = 
                new LegendContentHandler(errorReply);
            
            // A new factory and parser are built on each call and stored in _saxParser,
            // overwriting the previous one.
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
	          
		    // No encoding is set, so the parser takes it from the document itself.
		    parser.parse(new InputSource(stream));
              
            reply = handler.getReply();


            // The stream is closed only when parsing succeeded.
            stream.close();
            stream = null;
        }
        catch(Exception exIn) {
            errorReply.setErrorString("Exception in GetLegend reply." +
                "\n\t" + exIn.getMessage());
            reply = errorReply;
        }
        
        return reply;
    }

    class LegendContentHandler implements ErrorHandler, ContentHandler {
    
        private ExceptionReply legendReply;
        private Reply reply;
        private String currentText;
        
        LegendContentHandler(ExceptionReply legendReply) {
          this.legendReply = legendReply;
          this.reply = legendReply;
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

        public void endElement(String uri, String localName,
                               String qname) throws SAXException {
            if (localName.equalsIgnoreCase("ERROR") ||
                qname.equalsIgnoreCase("ERROR")) {
                legendReply.setErrorString(currentText);
            }
        }

        public void endElement(String name) throws SAXException { }

        public void endDocument() throws SAXException { }

        public void warning(SAXParseException e) throws SAXException { }

        public void startDocument() throws SAXException {}

        public void characters(char[] chars, int start, int length) throws SAXException {
            currentText = new String(chars, start, length);
        }
    
        public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {}

        public void setDocumentLocator(Locator locator) {}

        public void startPrefixMapping(String prefix, 
                                       String uri) throws SAXException {}

        public void processingInstruction(String target, 
                                          String data) throws SAXException {}

        public void startElement(String uri, String localName, String qName, 
                                 Attributes attributes) throws SAXException {
            // Both names are checked because localName is empty without namespace processing. A
            // LEGEND element without a url attribute yields an ImageReply with a null url.
            if (localName.equalsIgnoreCase("LEGEND") ||
                qName.equalsIgnoreCase("LEGEND")) {
                String legendImageUrl = attributes.getValue("url");
                reply = new ImageReply(legendImageUrl);
            }
        }

        public void error(SAXParseException saxParseException) throws SAXException {}

        public void fatalError(SAXParseException saxParseException) throws SAXException {}

        public void endPrefixMapping(String prefix) throws SAXException {}
    }
}
