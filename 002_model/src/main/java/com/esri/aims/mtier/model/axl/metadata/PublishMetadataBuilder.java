/*
 * Each public method creates a fresh PUBLISH_METADATA root from MetadataElementFactory and adds
 * one action element to it. It then fills that element and serialises the root through toString,
 * which copies the root into an ARCXML/REQUEST wrapper. The root and every element created here
 * belong to the factory's shared document, so they can be appended to one another directly. No
 * state is kept between calls. A dataset argument must not be null, since its getters are called
 * without a check.
 */
package com.esri.aims.mtier.model.axl.metadata;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.Util;
import com.esri.aims.mtier.model.metadata.Dataset;
import com.esri.aims.mtier.model.metadata.publish.MetadataRelationshipCollection;
import com.esri.aims.mtier.model.metadata.publish.SemanticPairCollection;
import org.w3c.dom.Element;

/**
 * Builds the requests that change the metadata: a PUBLISH_METADATA root holding one action
 * element that names its document by docid (left off when null). Actions: PUBLISH_DOCUMENT,
 * DELETE_DOCUMENT, CHANGE_ACCESS, PUBLISH_RELATIONSHIP, DELETE_RELATIONSHIP, PUBLISH_SEMANTIC,
 * CHANGE_OWNER and CHANGE_NAME.
 */
public class PublishMetadataBuilder {

    /**
     * PUBLISH_DOCUMENT with the dataset's values as attributes, its ENVELOPE, and its document
     * content as text.
     */
    public static String constructPublishRequest(Dataset dataset) {
        Element root = MetadataElementFactory.createPublishMetadataElement();
        Element publish = action(root, "PUBLISH_DOCUMENT", dataset.getDocID());
        attribute(publish, "name", dataset.getName());
        attribute(publish, "owner", dataset.getOwner());
        attribute(publish, "parentdocid", dataset.getParentDocId());
        // Unlike the optional values around them, private and folder are always written, as "true"
        // or "false".
        publish.setAttribute("private", String.valueOf(dataset.isPrivate()));
        publish.setAttribute("folder", String.valueOf(dataset.isFolder()));
        attribute(publish, "onlink", dataset.getOnLink());
        attribute(publish, "server", dataset.getServer());
        attribute(publish, "service", dataset.getService());
        attribute(publish, "servicetype", dataset.getServiceType());
        attribute(publish, "gnd", dataset.getGnd());
        attribute(publish, "url", dataset.getUrl());
        attribute(publish, "thumbnail", dataset.getThumbnail());
        attribute(publish, "content", dataset.getContent());
        // If the envelope element cannot be built, the error is only printed, and the request goes
        // out without an ENVELOPE instead of failing.
        if (dataset.getEnvelope() != null) {
            try {
                publish.appendChild(dataset.getEnvelope().getEnvelopeElement());
            }
            catch (AXLAttributeException e) {
                e.printStackTrace();
            }
        }
        if (dataset.getDocumentContent() != null) {
            // As a text node, the content is escaped when serialised, so any markup in it is sent
            // as text, not as child elements.
            publish.appendChild(root.getOwnerDocument().createTextNode(dataset.getDocumentContent()));
        }
        return toString(root);
    }

    public static String constructDeleteRequest(Dataset dataset) {
        Element root = MetadataElementFactory.createPublishMetadataElement();
        action(root, "DELETE_DOCUMENT", dataset.getDocID());
        return toString(root);
    }

    /**
     * CHANGE_ACCESS with the dataset's private flag.
     */
    public static String constructChangeMetadataAccessRequest(Dataset dataset) {
        Element root = MetadataElementFactory.createPublishMetadataElement();
        // action returns the appended element, so the flag is set on the CHANGE_ACCESS that is
        // already in the tree.
        action(root, "CHANGE_ACCESS", dataset.getDocID())
            .setAttribute("private", String.valueOf(dataset.isPrivate()));
        return toString(root);
    }

    /**
     * PUBLISH_RELATIONSHIP holding a CHILD or SIBLING element per relationship of the collection.
     */
    public static String constructPublishRelationshipRequest(String docId,
        MetadataRelationshipCollection relationships) {
        return relationshipRequest("PUBLISH_RELATIONSHIP", docId, relationships);
    }

    public static String constructDeleteRelationshipRequest(String docId,
        MetadataRelationshipCollection relationships) {
        return relationshipRequest("DELETE_RELATIONSHIP", docId, relationships);
    }

    /**
     * PUBLISH_SEMANTIC holding a SEMANTIC_PAIR element per pair of the collection.
     */
    public static String constructPublishSemanticRequest(SemanticPairCollection pairs) {
        Element root = MetadataElementFactory.createPublishMetadataElement();
        // PUBLISH_SEMANTIC carries no docid, so it is built here rather than through action. A
        // null collection gives an empty PUBLISH_SEMANTIC.
        Element semantic = root.getOwnerDocument().createElement("PUBLISH_SEMANTIC");
        root.appendChild(semantic);
        if (pairs != null) {
            append(semantic, pairs.getSemanticPairElements());
        }
        return toString(root);
    }

    public static String constructChangeOwnerRequest(String docId, String accountName) {
        Element root = MetadataElementFactory.createPublishMetadataElement();
        // A null account name gives a CHANGE_OWNER without an owner attribute. The same holds for
        // name in CHANGE_NAME.
        attribute(action(root, "CHANGE_OWNER", docId), "owner", accountName);
        return toString(root);
    }

    public static String constructChangeMetadataNameRequest(String docId, String name) {
        Element root = MetadataElementFactory.createPublishMetadataElement();
        attribute(action(root, "CHANGE_NAME", docId), "name", name);
        return toString(root);
    }

    private static String relationshipRequest(String tag, String docId,
        MetadataRelationshipCollection relationships) {
        Element root = MetadataElementFactory.createPublishMetadataElement();
        Element relationship = action(root, tag, docId);
        if (relationships != null) {
            // Child elements are always appended before sibling elements. A null collection leaves
            // the action element empty apart from its docid.
            append(relationship, relationships.getMetadataChildElements());
            append(relationship, relationships.getMetadataSiblingElements());
        }
        return toString(root);
    }

    /** Appends an action element naming its document to the root. */
    private static Element action(Element root, String tag, String docId) {
        // The element is created in the root's own document, so appendChild accepts it without an
        // import.
        Element element = root.getOwnerDocument().createElement(tag);
        attribute(element, "docid", docId);
        root.appendChild(element);
        return element;
    }

    private static void attribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    /** Appends the elements, skipping the null ones of entries that could not be built. */
    private static void append(Element parent, Element[] children) {
        // The array itself must not be null, or the loop throws NullPointerException. Null entries
        // inside it are only skipped.
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                parent.appendChild(children[i]);
            }
        }
    }

    private static String toString(Element root) {
        // createRequestDocument imports a copy of the root, so the original stays unattached in
        // the shared document. If the parser cannot be configured, that call returns null, and
        // documentToString turns null into an empty string.
        return Util.documentToString(Util.createRequestDocument(root));
    }

    private PublishMetadataBuilder() {
    }
}
