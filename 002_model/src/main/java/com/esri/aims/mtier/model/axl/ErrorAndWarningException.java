package com.esri.aims.mtier.model.axl;

import java.util.Vector;

/**
 * Carries the errors found while preparing an AXL request. The message lists them in the order
 * added, one "code: message" per line.
 */
public class ErrorAndWarningException extends Exception {
    private Vector errors = new Vector();

    public ErrorAndWarningException() {
    }

    /**
     * Add an error.
     * @param code The error code.
     * @param message The error message.
     */
    public void addError(int code, String message) {
        errors.add(code + ": " + message);
    }

    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < errors.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(errors.get(i));
        }
        return sb.toString();
    }
}
