package com.esri.aims.mtier.model.axl.metadata;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.Util;
import com.esri.aims.mtier.model.metadata.Dataset;
import com.esri.wms.DoubleConversion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A builder class that constructs requests for Metadata Add Relevance
 * calls.
 */
public class AddRelevanceBuilder {

    /**
     * Creates a metadata AddRelevance XML request from the given
     * Dataset and Relevance.
     * 
     * @param dataset The Dataset to set the relevance of.
     * @param relevance The relevance value to set.
     * @return A String representing the XML request.
     */
    public static String createAddRelevanceRequest(Dataset dataset, 
                                                   String relevance) {
        
        Document doc = null;
        try {
            // The relevance element goes inside a publish-metadata element, and that outer element
            // becomes the request root. A null dataset throws NullPointerException at getDocID,
            // which this catch does not handle.
            Element element = MetadataElementFactory.
                createPublishMetadataElement();
            Element relev = MetadataElementFactory.
                createRelevanceElement(dataset.getDocID(), relevance);
            element.appendChild(relev);
            doc = Util.createRequestDocument(element);
        } catch (AXLAttributeException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage(), e);
        }
        return Util.documentToString(doc);
    }
    
    /**
     * Creates a metadata AddRelevance XML request from the given
     * Dataset and Relevance.
     * 
     * @param dataset The Dataset to set the relevance of.
     * @param relevance The relevance value to set.
     * @return A String representing the XML request.
     */
    public static String createAddRelevanceRequest(Dataset dataset, 
                                                   int relevance) {
        
        // The int is widened to double before formatting, so the text sent is whatever
        // DoubleConversion produces for a double, not Integer.toString. Both overloads build the
        // same request.
        return createAddRelevanceRequest(dataset, 
                                         DoubleConversion.
                                             doubleToString(relevance) );
    }
}
