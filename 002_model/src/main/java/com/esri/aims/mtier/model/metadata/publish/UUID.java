package com.esri.aims.mtier.model.metadata.publish;

import com.esri.aims.mtier.io.AuthenticationException;
import com.esri.wms.io.ConnectionParameterException;
import com.esri.wms.io.ConnectionProxy;
import com.esri.wms.io.http.UnableToPingEsrimapException;
import com.esri.aims.mtier.model.axl.Util;
import com.esri.aims.mtier.model.axl.metadata.MetadataElementFactory;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * The UUID object gets its specific number from the {@link #getUUID} method.
 * For each call, the appropriate number of UUID's is built from a Java Vector object,
 * and then returned. 
 * 
 * @see #getUUID
*/
public class UUID
{

    /**
     * Holds the result of the last successful getUUID call; starts empty.
     */
    private java.util.Vector uuids;
    
     /** Creates a new instance of UUID */ 
    public UUID ()
    
    {
    uuids = new java.util.Vector();
    }

    /**
     * Gets a number of UUID's from the {@link ConnectionProxy ConnectionProxy} parameter.
     * The resulting Vector object is filled with the set of UUID strings requested.
     * 
     *
     * @param connectionProxy The ConnectionProxy to be used for the call.
     * @param n The number of UUID's requested.
     *
     * @throws ConnectionParameterException Thrown by the connection proxy
     * @throws UnableToPingEsrimapException Thrown by the connection proxy
     * @throws AuthenticationException Thrown by the connection proxy
     * @throws IOException Thrown by the connection proxy, or when the reply can't be parsed
     * @return java.util.Vector Contains a set of UUID strings.
     * 
     *
     * */
    public java.util.Vector getUUID(ConnectionProxy connectionProxy, String n) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{
        Element publishMetadata;
        Element getUUID;

        // n is passed as text; for example, "500" requests 500 ids. It is not parsed or checked
        // here.
        getUUID               = MetadataElementFactory.createGetUUIDElement(n);

        publishMetadata        = MetadataElementFactory.createPublishMetadataElement();
        
        // The get-UUID element is nested inside the publish-metadata element. That pair is then
        // wrapped in a request document and serialized before sending.
        publishMetadata.appendChild(getUUID);

        String outputStr         = Util.documentToString(Util.createRequestDocument(publishMetadata));


        InputStream is     = connectionProxy.sendGetStream(outputStr);
        parseUUIDs(is);

        // Returns the field itself, not a copy. A reply that can't be parsed throws IOException.
        return uuids;
    }

    private void parseUUIDs(InputStream is) throws IOException
    {
        org.xml.sax.InputSource inputSource;
        javax.xml.parsers.SAXParser parser;
        inputSource = new org.xml.sax.InputSource();
        inputSource.setByteStream(is);
        // The stream is decoded with Util.ENCODING instead of leaving the parser to detect it.
        inputSource.setEncoding(Util.ENCODING);

        try
        {
            javax.xml.parsers.SAXParserFactory spf;
            spf = javax.xml.parsers.SAXParserFactory.newInstance();

            parser = spf.newSAXParser();
            com.esri.aims.mtier.model.axl.metadata.UUIDHandler uuidHandler; 
            uuidHandler = new com.esri.aims.mtier.model.axl.metadata.UUIDHandler();
            parser.parse (inputSource, uuidHandler);
            
            // Assigned only after the parse finishes. Any parser, I/O or SAX error prints a stack
            // trace, leaves uuids as it was and is thrown as an IOException.
            uuids = uuidHandler.getUUID();
            
        }
        catch (javax.xml.parsers.ParserConfigurationException pce)
        {
            pce.printStackTrace();
            throw new IOException(pce.getMessage(), pce);
        }
        catch (java.io.IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        catch (org.xml.sax.SAXException se)
        {
            se.printStackTrace();
            throw new IOException(se.getMessage(), se);
        }
    }
    
    
    private static void demoGetUUID(String[] argv){
        try{
            UUID u = new UUID();
            ConnectionProxy connectionProxy = new ConnectionProxy();
            connectionProxy.setUrl(new URL("http://uuid-server.example"));
            connectionProxy.setPort(5300);
            connectionProxy.setService("PelotonMetadata");
            connectionProxy.setUsername("publisher");
            connectionProxy.setPassword("<password>");
            connectionProxy.setConnectionType(ConnectionProxy.HTTP);
            connectionProxy.setDisplayMessages(true);
            Vector uw = new Vector();
            uw = u.getUUID(connectionProxy, "500");
            int i;
            for(i = 0;i < uw.size();i++){
                System.out.println( i + ".........." + uw.elementAt(i) );
            }
        }catch(Exception e){
            System.out.println("Error : " + e.getMessage());
        }
    }

}
