package com.esri.aims.mtier.model.metadata.query;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.metadata.MetadataElementFactory;
import org.w3c.dom.Element;

/**
 * A query for the collection information of the metadata service: its tags and words.
 */
public class CollectionInfo {

    public CollectionInfo() {
    }

    public Element getCollectionInfoElement() throws AXLAttributeException {
        return MetadataElementFactory.createGetCollectionInfoElement();
    }
}
