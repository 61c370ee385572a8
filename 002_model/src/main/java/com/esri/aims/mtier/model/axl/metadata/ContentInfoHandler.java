/*
 * SAX handler that reads the validate attribute of each CONTENT_INFO element into a flag that
 * getValidation reports once parsing ends.
 */
package com.esri.aims.mtier.model.axl.metadata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContentInfoHandler extends DefaultHandler {
 
    /**
     * Starts as true, so a response with no CONTENT_INFO element or no validate attribute reports
     * validation as on.
     */
    private boolean validation;
    
    public ContentInfoHandler() {
        validation = true;
    }
    
    public boolean getValidation() {
        return validation;
    }
    
    public void startElement(String uri, 
                             String localName, 
                             String name, 
                             Attributes attributes) throws SAXException {
        
        int i = 0;
        
        if (localName != null &&
            localName.equals("CONTENT_INFO")) {
            
            while (i < attributes.getLength()) {
                if (attributes.getLocalName(i).equals("validate")) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or
                    // "1" turns validation off; when several CONTENT_INFO elements appear, the
                    // last one parsed decides.
                    this.validation = Boolean.valueOf(attributes.getValue(i)).
                    booleanValue();
                }
                i++;
            }
        }
    }   
}
