package com.esri.aims.mtier.model.axl.metadata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.Vector;

/**
 * A class that turns a metadata XML document into a 
 * list of dataset document IDs.
 */
public class DatasetIDHandler extends DefaultHandler {
    
    /**
     * Holds Integer objects only, in document order. Duplicates are kept.
     */
    private Vector docIDs;
    
    /**
     * Create a DatasetIDHandler that when used with
     * a parser will return a list of dataset IDs from
     * an XML document. 
     */
    public DatasetIDHandler() {
        docIDs = new Vector();
    } 
    
    /**
     * Returns an array of int representing the IDs of Datasets.
     * 
     * @return An array of int representing the IDs of Datasets.
     */
    public int[] getDocIDs() {
        // Builds a fresh array on each call, so changing it does not affect the handler. The array
        // is empty when no docid was seen.
        int[] ids = new int[docIDs.size()];
        for (int i = 0; i < docIDs.size(); i++) {
            ids[i] = ((Integer)docIDs.elementAt(i)).intValue();
        }
        return ids;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, 
     * java.lang.String, 
     * java.lang.String, 
     * org.xml.sax.Attributes)
     */
    public void startElement(String uri, 
                             String localName, 
                             String name, 
                             Attributes attributes) throws SAXException {
        
        Integer docID;
        
        int i = 0;
        
        /* Collect the docid attribute of each DATASET_ID element.
         */
        if (localName != null &&
            localName.equals("DATASET_ID")) {
            
            while (i < attributes.getLength()) {
                // Every docid attribute on a DATASET_ID element is collected. An element without
                // one contributes nothing.
                if (attributes.getLocalName(i).equals("docid")) {
                    // The docid must be a decimal int. Text such as "12a", or "2147483648" (one
                    // past Integer.MAX_VALUE), throws NumberFormatException and ends the parse.
                    docID = new Integer(attributes.getValue(i));
                    docIDs.add(docID);
                }
                i++;
            }
        }
    }
}
