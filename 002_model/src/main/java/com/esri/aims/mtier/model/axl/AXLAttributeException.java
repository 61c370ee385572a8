package com.esri.aims.mtier.model.axl;

/**
 * Thrown when an AXL element cannot be built because a required attribute is missing.
 */
public class AXLAttributeException extends Exception {

    /**
     * @param tagName The tag of the element that could not be built.
     * @param code    The error code.
     */
    public AXLAttributeException(String tagName, int code) {
        super("Missing required attribute of " + tagName + " (code " + code + ")");
    }
}
