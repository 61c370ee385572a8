package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.admin.Service;
import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.ErrorAndWarningException;
import com.esri.aims.mtier.model.axl.Util;
import com.esri.util.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Builds admin request XML strings for services. It keeps no state, and all methods are static.
 */
public class ServiceRequestBuilder {
    /**
     * Construct an add service request string.
     *
     * @param service Service
     * @return String
     * @throws ErrorAndWarningException
     */
    public static String constructAddServiceRequest(Service service) throws
        ErrorAndWarningException {
        // Both stay null for binary configurations, which are never parsed. Later steps then add
        // no environment element, and image servers always get a Query service.
        HashSet extensions = null;
        Element environmentElement = null;
        ErrorAndWarningException errs = new ErrorAndWarningException();
        // Index 0 is compared with server type names and index 1 with ArcMap, so image servers
        // need at least two entries here.
        String[] virtualServerInfo = service.getVirtualServerInfo();
        try {
            if (!service.usesBinary()) { // only non-binary configurations are parsed
                // The text is encoded with Util.ENCODING and the parser is told the same encoding,
                // so the bytes and the declared encoding agree.
                ByteArrayInputStream iStream = new ByteArrayInputStream(
                    service.getConfigContents().getBytes(Util.ENCODING));
                AXLHandler axlHand = new AXLHandler();
                InputSource srcEsriInputSource = new InputSource();
                srcEsriInputSource.setByteStream(iStream);
                srcEsriInputSource.setEncoding(Util.ENCODING);
                XMLReader parser = XMLReaderFactory
                                   .createXMLReader(Util.DEFAULT_SAX_PARSER);
                parser.setContentHandler(axlHand);
                parser.parse(srcEsriInputSource);
                extensions = axlHand.getExtensions();
                environmentElement = axlHand.getEnvironmentElement();
            }

        }
        catch (Exception ex) {

            // A "File ... not found." message is reported as the localized InvalidDTD text; any
            // other failure keeps its own message. Either way it becomes one error with code 0,
            // thrown before any request is built.
            if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().startsWith("File") &&
                ex.getLocalizedMessage().endsWith("not found.")) {
                errs.addError(0,
                    Resource.getBundleText("InvalidDTD"));
            }
            else {
                errs.addError(0,
                              ex.getLocalizedMessage());
            }
            throw errs;
        }
        // An AXLAttributeException below becomes an error with code 0, like a parse failure.
        Element addService = null;
        try {
            if (!service.getIsCustom()) {
                // Children appear in append order: cleanup, optional environment, XAP, then the
                // image, private service, metadata image and zip elements that apply.
                addService = AdminElementFactory.createAddServiceElement(
                    service.getName(), service.getVirtualServerName(), "*");
                addService
                .appendChild(AdminElementFactory.createCleanupElement(Integer.
                    toString(service.getOutputCleanup())));
                if (environmentElement != null) {
                    addService.appendChild(environmentElement);
                }
                // Only the text between the CONFIG tags goes into the XAP element.
                addService.appendChild(AdminElementFactory.createXAPElement(
                    service.getConfigFile(),
                    extractConfig(service.getConfigContents()),
                    service.getExtension()));
                virtualServerInfo = service.getVirtualServerInfo();
                boolean hasExtract = false; // set when the configuration lists an Extract extension

                if (virtualServerInfo[0].equals("ImageServer")) { // image servers get an Image tag

                    addService.appendChild(AdminElementFactory.createImageElement(service.
                        getOutputURL(), service.getOutputDir(),
                        service.getImageTypeString(),
                        service.getPixelCountString()));

                    if (!virtualServerInfo[1].equals("ArcMap")) { // ArcMap services get no Query tag
                        // add Query unless the configuration already lists it
                        if (extensions != null) {
                            if (!extensions.contains("Query")) {
                                addService.appendChild(AdminElementFactory.
                                    createPrivateServiceElement("Query"));
                            }
                        }
                        else {
                            addService.appendChild(AdminElementFactory.
                                createPrivateServiceElement("Query"));
                        }
                    }
                }
                // Every listed extension becomes a private service element. The set is a HashSet,
                // so the order of these children is not fixed. The Extract check ignores case,
                // unlike the Query check above.
                if (extensions != null) {
                    Iterator iter = extensions.iterator();
                    while (iter.hasNext()) {
                        String name = iter.next().toString();
                        addService.appendChild(AdminElementFactory.
                                               createPrivateServiceElement(
                            name));
                        if (name.equalsIgnoreCase("extract")) {
                            hasExtract = true;
                        }
                    }
                }
                virtualServerInfo = service.getVirtualServerInfo();
                if (virtualServerInfo[0].equals("MetadataServer")) { // metadata servers get an Image tag with fixed type and pixel count
                    addService.appendChild(AdminElementFactory.
                                           createImageElement(service.getOutputURL(),
                        service.getOutputDir(),
                        "xml,gnd,jpg",
                        "0"));
                }

                virtualServerInfo = service.getVirtualServerInfo();
                if (hasExtract || virtualServerInfo[0].equals("ExtractServer")) { // extract servers and services with Extract get a Zip tag
                    addService.appendChild(AdminElementFactory.createZipElement(
                        service.getOutputURL(),
                        service.getOutputDir()));
                }
            }
            else { // custom service
                // Custom services carry the full configuration text in a CSD element. They get no
                // server name, image, private service or zip elements.
                addService = AdminElementFactory.createAddCustomServiceElement(
                    service.getName(), "*");
                // Here the cleanup value comes from getOutputCleanupString, not from
                // Integer.toString(getOutputCleanup()) as in the branch above.
                addService
                .appendChild(AdminElementFactory.createCleanupElement(service.
                    getOutputCleanupString()));

                if (environmentElement != null) {
                    addService.appendChild(environmentElement);
                }

                addService
                .appendChild(AdminElementFactory.createCSDElement(service.
                    getConfigFile(),
                    service.getConfigContents()));
            }
        }
        catch (com.esri.aims.mtier.model.axl.AXLAttributeException axl) {
            axl.printStackTrace();
            errs.addError(0, axl.getLocalizedMessage());
            throw errs;
        }

        Document addServiceDocument = AdminUtil.
                                      createAdminDocument(addService);
        return Util.documentToString(addServiceDocument);
    }

    /**
     * Construct the request string required by AXL to remove a Service from a
     * machine.
     *
     * @param service Service The service that is to be removed.
     * @throws AXLAttributeException
     * @return String The request XML required by AXL to remove the Service.
     */
    public static String constructRemoveServiceRequest(Service service) throws
        AXLAttributeException {
        Element removeServiceElement = null;
        Document removeServiceDocument = null;
        // Standard and custom services need different remove elements. Both are wrapped in an
        // admin document the same way.
        if (!service.getIsCustom()) {
            removeServiceElement = AdminElementFactory.
                                   createRemoveServiceElement(service.getName());
            removeServiceDocument = AdminUtil.createAdminDocument(
                removeServiceElement);
        }
        else {
            removeServiceElement = AdminElementFactory
                                   .createRemoveCustomServiceElement(service.getName());
            removeServiceDocument = AdminUtil.createAdminDocument(removeServiceElement);
        }
        return Util.documentToString(removeServiceDocument);
    }

    /**
     * Construct the request string required by AXL to change a Service.
     * Not implemented; always returns null.
     *
     * @param service Service The current configuration of the service that is to
     * be changed.
     * @return String Always null.
     */
    public static String constructChangeServiceRequest(Service service) {
        return null;
    }

    /**
     * Construct the request string required by AXL to start a Service that is
     * running on a machine.
     *
     * @param serviceFullName String The full name of the service.
     * @throws AXLAttributeException
     * @return String The request XML required by AXL to start the Service.
     */
    public static String constructStartServiceRequest(String serviceFullName) throws
        AXLAttributeException {

        Element startServiceElement = AdminElementFactory
                                      .createStartServiceElement(serviceFullName);
        Document startServiceDocument = AdminUtil
                                        .createAdminDocument(startServiceElement);
        return Util.documentToString(startServiceDocument);
    }

    /**
     * Construct the request string required by AXL to stop a Service that is
     * running on a machine.
     *
     * @param serviceFullName String The full name of the service.
     * @throws AXLAttributeException
     * @return String The request XML required by AXL to stop the Service.
     */
    public static String constructStopServiceRequest(String serviceFullName) throws
        AXLAttributeException {
        Element stopServiceElement = AdminElementFactory
                                     .createStopServiceElement(serviceFullName);
        Document stopServiceDocument = AdminUtil
                                       .createAdminDocument(stopServiceElement);
        return Util.documentToString(stopServiceDocument);
    }

    /**
     * Construct the request string required by the ArcIMS Administrator API.
     *
     * @param toGet String Passed on to the get services element; may be null.
     * @return String XML string, the body of the request string.
     */
    public static String constructGetServicesRequest(String toGet) {
        Element getServicesElement = AdminElementFactory
            .createGetServicesElement(toGet);
        Document getServicesDocument = AdminUtil
                                       .createAdminDocument(getServicesElement);
        return Util.documentToString(getServicesDocument);
    }

    /**
     * Construct the request string required by the ArcIMS Administrator API.
     *
     * @return String XML string, the body of the request string.
     */
    public static String constructGetServicesRequest() {
        // Passes null through to createGetServicesElement.
        return constructGetServicesRequest(null);
    }

    private ServiceRequestBuilder() {
    } // all methods are static

    /**
     * Currently called just once in method constructAddServiceRequest.
     * This method extracts the XML contained within the incoming String representing an entire AXS file, so that it may be set as the value of the XAP tag.
     *
     * @param fullConfig String Is the entire XML contained in an AXS file.
     * @return String the XML contained within the <CONFIG></CONFIG> pair in the incoming String.
     */
    private static String extractConfig(String fullConfig) {
        // Any exception is printed and fullConfig is returned unchanged; a null input is returned
        // as null.
        try {
            // If </CONFIG> is missing, indexOf gives -1 and substring throws, so the whole input
            // is returned instead.
            if (fullConfig.indexOf("<CONFIG>") >= 0) {
                return fullConfig
                    .substring(fullConfig.indexOf("<CONFIG>") + 8,
                               fullConfig.indexOf("</CONFIG>"));
            }
            else {
                try {
                    // Without CONFIG tags, the text is encoded with the platform default and
                    // decoded as Util.ENCODING. Non-ASCII characters come through unchanged only
                    // when the two encodings match. An unsupported encoding falls through to
                    // return fullConfig.
                    return new String(fullConfig.getBytes(), Util.ENCODING);
                }
                catch (UnsupportedEncodingException ex) {
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return fullConfig;
    }
}
