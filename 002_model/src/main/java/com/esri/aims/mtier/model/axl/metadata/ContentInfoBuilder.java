/*
 * Builds a GetContentInfo request by nesting the content-info element under a get-metadata
 * element, wrapping that in a request document and serializing it to a string.
 */
package com.esri.aims.mtier.model.axl.metadata;

import com.esri.aims.mtier.model.axl.Util;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class for constructing GetContentInfo XML requests.
 */
public class ContentInfoBuilder {

    /**
     * Takes no input, so every call builds the same request.
     */
    public static String createGetContentInfoRequest() {

        Document doc = null;
        Element getMetadata = MetadataElementFactory.
            createGetMetadataElement();
        Element contentInfo = MetadataElementFactory.
            createGetContentInfoElement();
        getMetadata.appendChild(contentInfo);
        doc = Util.createRequestDocument(getMetadata);
        return Util.documentToString(doc);
    }
}
