/*
 * SAX handler that gathers, in document order, one Tag for each TAG element and the value text of
 * each WORD element into a single Vector, which getValues hands back after parsing. The Vector
 * therefore holds both Tag and String entries side by side, so a reader of it has to check each
 * element's type.
 */
package com.esri.aims.mtier.model.axl.metadata;

import com.esri.aims.mtier.model.metadata.Tag;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.Vector;

public class CollectionInfoHandler extends DefaultHandler {
    
    private Vector entries;
    
    public CollectionInfoHandler() {
        entries = new Vector();
    }
    
    /**
     * Returns the handler's own Vector rather than a copy, so reusing the handler for another
     * parse keeps appending to the same list.
     */
    public Vector getValues() {
        return entries;
    }
    
    public void startElement(String uri, 
                             String localName, 
                             String name, 
                             Attributes attributes) throws SAXException {
        
        String field;
        String type;
        int indexType;
        
        /* Add a Tag if the localName is TAG, mapping its
         * indextype to 0, 1, 2 or -1 when unknown.
         */
        if ("TAG".equals(localName)) {
            Tag tag = new Tag();
            tag.setValue(attributes.getValue("value"));
            // A missing indextype attribute gives null, which matches none of the names and falls
            // to UNKNOWN; matching is case-sensitive, so "string" also maps to UNKNOWN.
            type = attributes.getValue("indextype");
            if ("STRING".equals(type)) {
                indexType = Tag.STRING;
            } else if ("DOUBLE".equals(type))  {
                indexType = Tag.DOUBLE;
            } else if ("VARCHAR".equals(type)) {
                indexType = Tag.VARCHAR;
            } else {
                indexType = Tag.UNKNOWN;
            } 
            tag.setIndexType(indexType);           
            entries.add(tag);
        } 
        
        if ("WORD".equals(localName)) {
            field = attributes.getValue("value");
            // A WORD without a value attribute is dropped, whereas a TAG is added even when its
            // value attribute is missing.
            if (null != field) {
                entries.add(field);
            }
        }   
    }
}
