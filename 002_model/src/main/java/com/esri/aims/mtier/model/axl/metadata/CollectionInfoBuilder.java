package com.esri.aims.mtier.model.axl.metadata;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.Util;
import com.esri.aims.mtier.model.metadata.query.CollectionInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A Builder Class for constructing GetCollectionInfo XML Requests.
 */
public class CollectionInfoBuilder {

    /**
     * Creates a GetCollectionInfo XML Request for the given
     * CollectionInfo object.
     * 
     * @param collectionInfo The CollectionInfo object to create a request
     * document from.
     * @return A String representing the request document.
     */
    public static String createGetCollectionInfoRequest(CollectionInfo 
            collectionInfo) {
        
        Document doc = null;
        try {
            // The request root is a GetMetadata element. The query itself comes from
            // collectionInfo, which must not be null: a NullPointerException is not caught here.
            Element getMetadata = MetadataElementFactory.
                createGetMetadataElement();          
            // The CollectionInfo object builds its own query element, so this builder never sees
            // the query's contents.
            Element collInfo = collectionInfo.getCollectionInfoElement();
            getMetadata.appendChild(collInfo);
            doc = Util.createRequestDocument(getMetadata);
        } catch (AXLAttributeException e){
            throw new IllegalArgumentException(e.getLocalizedMessage(), e);
        }
        return Util.documentToString(doc);
    }  
 
}
