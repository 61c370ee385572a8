package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.axl.Util;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Shared state and document wrapping of the admin builders.
 */
public class AdminUtil {
    /**
     * When true, every AdminElementFactory method that checks it throws. Starts false.
     */
    static boolean disabled = false;

    /**
     * Wraps an admin element in a request document; the element is copied, so it may belong to
     * any document. A null element gives an empty request.
     */
    public static Document createAdminDocument(Element element) {
        return Util.createRequestDocument(element);
    }

    private AdminUtil() {
    }
}
