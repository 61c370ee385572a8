package com.esri.aims.mtier.model.metadata.publish;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.metadata.MetadataElementFactory;
import org.w3c.dom.Element;

/**
 * This object represents the metadata specific relationships a given metadata
 * document may have. The MetadataRelationship object contains only the docId of the
 * related metadata document, and is added to a
 * {@link com.esri.aims.mtier.model.metadata.publish.MetadataRelationshipCollection MetadataRelationshipCollection}
 * as a child or sibling relationship.
 *
 * @see MetadataRelationshipCollection#addMetadataSibling(com.esri.aims.mtier.model.metadata.publish.MetadataRelationship)
 * @see MetadataRelationshipCollection#addMetadataChild(com.esri.aims.mtier.model.metadata.publish.MetadataRelationship)
 */

public class MetadataRelationship
{
    /**
     * Holds only the related document's id. Whether it means a child or a sibling depends on which
     * list of MetadataRelationshipCollection it is added to and which element method is called.
     */
    private String docId;

    /** Creates a new instance of MetadataRelationship */
    public MetadataRelationship ()
    {
    }

    /**
     * Returns the DocId of the metadata document which is the related parent.
     *
     * @return String
     *
     * */
    public String getDocID() {
        return this.docId;
    }

    /**
     * The DocId of the parent metadata document. This document is the new parent of the
     * metadata document in question.
     *
     * @see MetadataRelationshipCollection#addMetadataSibling(com.esri.aims.mtier.model.metadata.publish.MetadataRelationship)
     * @see MetadataRelationshipCollection#addMetadataChild(com.esri.aims.mtier.model.metadata.publish.MetadataRelationship)
     *
     * @param docId The DocId of the parent document.
     *
     * */
    public void setDocID(String docId) {
        this.docId = docId;
    }

    /**
     * The id is passed unchanged, so an unset id reaches the factory as null.
     */
    public Element getMetadataChildElement() throws AXLAttributeException {
        return MetadataElementFactory.createMetadataChildElement(docId);
    }

    public Element getMetadataSiblingElement() throws AXLAttributeException {
        return MetadataElementFactory.createMetadataSiblingElement(docId);
    }
}
