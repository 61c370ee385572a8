package com.esri.aims.mtier.model.axl.metadata;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static factory for metadata request elements. Every element comes from one shared document,
 * so they can be appended to each other. A null required argument raises AXLAttributeException
 * carrying the tag name; a null optional argument is left off the element.
 */
public class MetadataElementFactory {
    private static Document document;

    static {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException pce) {
            System.out.println("Parser not properly configured:\n" + pce.getMessage());
        }
    }

    /** Root of the requests that change the metadata: PUBLISH_METADATA. */
    public static Element createPublishMetadataElement() {
        return document.createElement("PUBLISH_METADATA");
    }

    /** Root of the requests that read the metadata: GET_METADATA. */
    public static Element createGetMetadataElement() {
        return document.createElement("GET_METADATA");
    }

    public static Element createGetContentInfoElement() {
        return document.createElement("GET_CONTENT_INFO");
    }

    public static Element createGetCollectionInfoElement() {
        return document.createElement("GET_COLLECTION_INFO");
    }

    /**
     * @param count How many new document ids to get.
     */
    public static Element createGetUUIDElement(String count) {
        Element element = document.createElement("GET_UUID");
        if (count != null) {
            element.setAttribute("count", count);
        }
        return element;
    }

    public static Element createRelevanceElement(String docId, String relevance) throws
        AXLAttributeException {
        Element element = document.createElement("ADD_RELEVANCE");
        if (docId != null) { element.setAttribute("docid", docId); } else throw (new AXLAttributeException("ADD_RELEVANCE", 0));
        if (relevance != null) { element.setAttribute("relevance", relevance); } else throw (new AXLAttributeException("ADD_RELEVANCE", 0));
        return element;
    }

    /**
     * The bounds are required; the spatial operator is optional.
     */
    public static Element createEnvelopeElement(String minx, String maxx, String miny, String maxy,
                                                String operator) throws AXLAttributeException {
        Element element = document.createElement("ENVELOPE");
        if (minx != null) { element.setAttribute("minx", minx); } else throw (new AXLAttributeException("ENVELOPE", 0));
        if (maxx != null) { element.setAttribute("maxx", maxx); } else throw (new AXLAttributeException("ENVELOPE", 0));
        if (miny != null) { element.setAttribute("miny", miny); } else throw (new AXLAttributeException("ENVELOPE", 0));
        if (maxy != null) { element.setAttribute("maxy", maxy); } else throw (new AXLAttributeException("ENVELOPE", 0));
        if (operator != null) { element.setAttribute("operator", operator); }
        return element;
    }

    public static Element createMetadataChildElement(String docId) throws AXLAttributeException {
        Element element = document.createElement("CHILD");
        if (docId != null) { element.setAttribute("docid", docId); } else throw (new AXLAttributeException("CHILD", 0));
        return element;
    }

    public static Element createMetadataSiblingElement(String docId) throws AXLAttributeException {
        Element element = document.createElement("SIBLING");
        if (docId != null) { element.setAttribute("docid", docId); } else throw (new AXLAttributeException("SIBLING", 0));
        return element;
    }

    /**
     * Tag and attribute are required; zcode is optional.
     */
    public static Element createSemanticPairElement(String tag, String zcode, String attribute) throws
        AXLAttributeException {
        Element element = document.createElement("SEMANTIC_PAIR");
        if (tag != null) { element.setAttribute("tag", tag); } else throw (new AXLAttributeException("SEMANTIC_PAIR", 0));
        if (attribute != null) { element.setAttribute("attribute", attribute); } else throw (new AXLAttributeException("SEMANTIC_PAIR", 0));
        if (zcode != null) { element.setAttribute("zcode", zcode); }
        return element;
    }

    private MetadataElementFactory() {
    }
}
