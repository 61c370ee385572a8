package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.admin.VirtualServer;
import com.esri.aims.mtier.model.admin.VirtualServerCollection;
import com.esri.aims.mtier.model.axl.ResponseHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A ContentHandler implementation for XML responses to virtual server requests.
 */
public class VirtualServerHandler extends ResponseHandler {
  /**
   * Filled as parsing goes. A service group is added only when its end tag arrives.
   */
  private VirtualServerCollection virtualServers = new
      VirtualServerCollection();
  private VirtualServer currentVirtualServer;

  /**
   * Construct a new VirtualServerHandler.
   */
  public VirtualServerHandler() {
  }

  /**
   * Provide the VirtualServerCollection built from the SAX events.
   * @return The VirtualServerCollection built from the SAX events.
   */
  public VirtualServerCollection getVirtualServers() {
    return virtualServers;
  }

  // implementation of ContentHandler interface methods

  public void startElement(String uri, String localName, String qName,
                           Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);

    if (localName != null) {
      // A new SERVICEGROUP replaces any unfinished one without storing it.
      if (localName.equals("SERVICEGROUP")) {
        // we have found a virtual server element,
        // now parse it and build it
        currentVirtualServer = parseVirtualServer(attributes);
      }

      if (localName.equals("RECYCLING")) {
        parseRecycling(attributes);
      }

      if (localName.equals("SERVER")) {
        parseContainer(attributes);
      }
    }
  }

/** SAX Callback; stores the virtual server that has just been completed. */
public void endElement(String uri, String localName, String qName) {
  super.endElement(uri, localName, qName);

  if (localName.equals("SERVICEGROUP")) {
    if (currentVirtualServer != null) {
      storeVirtualServer(currentVirtualServer);
      currentVirtualServer = null;
    }
  }
}

  /**
   * The recycling values default to "0", so a group with no RECYCLING element still has all three
   * set.
   */
  private VirtualServer parseVirtualServer(Attributes atts) {
    VirtualServer vs = new VirtualServer();
    vs.setName(atts.getValue("", "name"));
    vs.setType(atts.getValue("", "type"));
    vs.setVersion(atts.getValue("", "version"));
    vs.setDescription(atts.getValue("", "desc"));
    vs.setAccess(VirtualServer.
                 getAccessInt(atts.getValue("", "access")));
    vs.setRecyclingFrequency("0");
    vs.setRecyclingHour("0");
    vs.setRecyclingMinute("0");
    return vs;
  }

  /**
   * Attributes are taken as they are. A missing one sets that value to null, replacing the "0"
   * default.
   */
  private void parseRecycling(Attributes atts) {
    if(currentVirtualServer != null) {
      currentVirtualServer.setRecyclingFrequency(atts.getValue("", "frequency"));
      currentVirtualServer.setRecyclingHour(atts.getValue("", "referencehour"));
      currentVirtualServer.setRecyclingMinute(atts.getValue("", "referenceminute"));
    }
  }

  private void parseContainer(Attributes atts) {
    String cID = atts.getValue("", "id");
    // threads is parsed before the other checks, so a missing or non-numeric threads attribute
    // throws NumberFormatException even outside a service group. Missing ids and negative counts
    // are dropped.
    int threads = Integer.parseInt(atts.getValue("", "threads"));
    if (currentVirtualServer != null && cID != null && threads >= 0) {
      currentVirtualServer.addContainer(cID, threads);
    }
  }

  private void storeVirtualServer(VirtualServer vs) {
    virtualServers.addVirtualServer(vs);
  }
}
