/*
 * Builds a ServiceCollection from the SAX events of a getServices response. A SERVICE start
 * element creates a new Service held in currentService; the XAP, IMAGE and CLEANUP elements that
 * follow fill in its configuration file, output image settings and cleanup interval; and the
 * SERVICE end element adds it to the collection and clears currentService. Child elements seen
 * while no service is open are ignored. Read the result through getServices once parsing has
 * finished, since each handler keeps adding to the same collection.
 */
package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.admin.Service;
import com.esri.aims.mtier.model.admin.ServiceCollection;
import com.esri.aims.mtier.model.axl.ResponseHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Processes SAX events generated from responses to the getServices... AXL requests.
 */
public class ServiceHandler extends ResponseHandler {
    /**
     * The service whose SERVICE element is open, or null between services, which makes the child
     * parsers skip their element.
     */
    private Service currentService;
    private ServiceCollection services = new ServiceCollection();

    /**
     * Construct a new ServiceHandler.
     */
    public ServiceHandler() {
    }

    /**
     * Provide the ServiceCollection built from the SAX events.
     * @return The ServiceCollection build from the SAX events.
     */
    public ServiceCollection getServices() {
        return services;
    }

    // implementation of ContentHandler interface methods

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName != null) {

            // A new SERVICE start replaces any service still open without storing it, because only
            // endElement stores services.
            if (localName.equals("SERVICE")) {
                parseService(attributes);
            }

            if (localName.equals("XAP")) {
                parseConfigFile(attributes);
            }
            if (localName.equals("IMAGE")) {
                parseImage(attributes);
            }
            if (localName.equals("CLEANUP")) {
                parseCleanup(attributes);
            }
        }
    }

    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        // Storing on the end tag ensures the service already holds the XAP, IMAGE and CLEANUP data
        // nested inside it.
        if (localName.equals("SERVICE")) {
            // write out the current service
            if (currentService != null) {
                storeService(currentService);
                currentService = null;
            }
        }
    }

    private void parseService(Attributes atts) {
        currentService = new Service();
        currentService.setName(atts.getValue("", "name"));
        currentService.setVirtualServer(atts.getValue("",
                "servicegroup"),
                                        atts.getValue("",
                "type"),
                                        atts.getValue("",
                "version"));
        currentService.setAccess(Service.getAccessInt(atts.getValue("",
                "access")));
        // Only a status of ENABLED, in any letter case, marks the service running; any other value
        // marks it stopped.
        currentService.setRunning(atts.getValue("",
                                                "status").
                                  equalsIgnoreCase("ENABLED"));
    }

    private void parseConfigFile(Attributes atts) {
        if (currentService != null) {
            currentService.setConfigFile(atts
                                         .getValue("", "name"));
        }
    }

    private void parseImage(Attributes atts) {
        if (currentService != null) {
            // Each image attribute is applied only when present, so an IMAGE element carrying some
            // of them leaves the other settings unchanged.
            String imageType = atts.getValue("", "type");
            String imagePath = atts.getValue("", "path");
            String imageURL = atts.getValue("", "url");
            String pixelCount = atts.getValue("", "pixelcount");
            if (imageType != null) {
                currentService.setImageType(Service.getImageTypeInt(imageType));
            }
            if (imagePath != null) {
                currentService.setOutputDir(imagePath);
            }
            if (imageURL != null) {
                currentService.setOutputURL(imageURL);
            }
            if (pixelCount != null) {
                try {
                    currentService.setPixelCount(Integer.parseInt(pixelCount));
                }
                catch (NumberFormatException nfe) {
                    // unparsable value: re-apply the current pixel count
                    currentService.setPixelCount(currentService.getPixelCount());
                }
            }
        }
    }

    private void parseCleanup(Attributes atts) {
        if (currentService != null) {
            // The interval is parsed with no fallback, so a missing or non-numeric value throws
            // NumberFormatException out of the SAX callback.
            currentService.setOutputCleanup(Integer.parseInt(atts.
                    getValue("", "interval")));
        }
    }

    private void storeService(Service service) {
        services.addService(service);
    }
}
