package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.admin.Server;
import com.esri.aims.mtier.model.admin.ServerCollection;
import com.esri.aims.mtier.model.axl.ResponseHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the SAX events typically generated from getServers... AXL requests.
 */
public class ServerHandler extends ResponseHandler {
    /**
     * Machine being built. It is non-null only between a MACHINE start tag and its end tag.
     */
    private Server currentServer;
    /**
     * Id of the most recent SERVER element; COMPONENT elements are filed under it. It is never
     * reset, so it carries over from one MACHINE to the next until another SERVER replaces it.
     */
    private String containerId = null;
    private ServerCollection servers = new ServerCollection();

    public ServerHandler() {
    }

    /**
     * Provides the Server objects built from the SAX events.
     *
     * @return The set of Server objects built from the SAX events.
     */
    public ServerCollection getServers() {
        // Returns the collection this handler fills, so a call during the parse holds only
        // machines whose end tag has already been seen.
        return servers;
    }

    // implementation of ContentHandler interface methods

    /**
     * SAX Callback
     *
     * @param uri        namespace uri
     * @param localName  unqualified name
     * @param qName      qualified name
     * @param attributes attributes of element
     * @throws SAXException error
     */
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName != null) {
            if (localName.equals("MACHINE")) {
                parseMachine(attributes);
            }
            // SERVER and COMPONENT only take effect inside a MACHINE. Outside one, currentServer
            // is null and they are ignored.
            if (localName.equals("SERVER")) {
                parseServer(attributes);
            }
            if (localName.equals("COMPONENT")) {
                parseComponent(attributes);
            }
        }
    }

    /**
     * SAX Callback; stores the machine that has just been completed.
     */
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);

        // A machine is stored only when its end tag arrives, so a machine whose end tag never
        // comes is never added.
        if (localName.equals("MACHINE")) {
            // write out the current machine
            if (currentServer != null) {
                storeServer(currentServer);
                currentServer = null;
            }
        }
    }

    /**
     * A MACHINE start replaces any unfinished machine without storing it.
     */
    private void parseMachine(Attributes atts) {
        currentServer = new Server();
        currentServer.setName(atts.getValue("", "name"));
    }

    // records the container id, which the following components are added under
    private void parseServer(Attributes atts) {
        if (currentServer == null) {
            return;
        }
        currentServer.addContainerID(atts.getValue("",
                                                   "id"));
        containerId = atts.getValue("", "id");
    }

    /**
     * Each component is recorded twice: once as a virtual server type on the machine, and once
     * under the current container id with its running threads and allowed values.
     */
    private void parseComponent(Attributes atts) {
        if (currentServer != null) {
            currentServer
                    .addVirtualServerType(atts.getValue("",
                                                        "type"),
                                          atts
                    .getValue("",
                              "version"),
                                          atts
                    .getValue("",
                              "access"));
            currentServer
                    .addComponent(containerId,
                                  atts
                                  .getValue("",
                                            "type"),
                                  atts
                                  .getValue("",
                                            "version"),
                                  atts.getValue("",
                    "access"),
                                  atts
                                  .getValue("",
                    "runningthreads"),
                                  atts.getValue("",
                    "allowed"));
        }
    }

    private void storeServer(Server server) {
        servers.addServer(server);
    }
}
