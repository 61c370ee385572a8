package com.esri.aims.mtier.model.axl.admin;

import java.util.Vector;

/**
 * Represents potentially multiple warnings emitted in the response XML to an AXS request.
 */
public class Warnings {
  /**
   * Warnings are kept in the order added, and duplicates are allowed.
   */
  private Vector warnings = new Vector();
  private class Warning {
   int code;
   String message;
   Warning (int code, String message) {
     this.code = code;
     this.message = message;
   }
  }

  /**
   * Add a warning.
   * @param code The warning code.
   * @param message The warning message.
   */
  public void addWarning(int code, String message) {
    warnings.add(new Warning(code, message));
  }

  /**
   * Determine whether or not any warnings were recorded.
   * @return Whether or not any warnings were recorded.
   */
  public boolean hasWarnings() {
    return warnings.size() > 0;
  }

  /**
   * Obtain the AXS warning count.
   * @return The count of AXS warnings emitted in the response XML.
   */
  public int getWarningCount() {
    return warnings.size();
  }

  /**
   * Get the code for a warning.
   * @param index The position of the warning.
   * @return The code associated with the warning at the indicated position.
   */
  public int getWarningCodeAt(int index) {
    // index must be from 0 to getWarningCount() - 1; otherwise Vector.get throws
    // ArrayIndexOutOfBoundsException.
    return ((Warning)warnings.get(index)).code;
  }

  /**
   * Get the message for a warning by its index in the list.
   * @param index The index of the warning in the list.
   * @return The message associated with the indicated warning.
   */
  public String getWarningMessageAt(int index) {
    return ((Warning)warnings.get(index)).message;
  }

  /**
   * Determine whether or not a warning code is present in the list of recorded warnings.
   * @param code The warning code to look for.
   * @return boolean Whether or not the code was found.
   */
  public boolean containsWarningCode(int code) {
    // Linear scan that stops at the first match.
    for (int i = 0; i < warnings.size(); i++) {
      if (((Warning)warnings.get(i)).code == code) {
        return true;
      }
    }
    return false;
  }

  /**
   * Determine whether or not a warning message is present in the list of recorded warnings.
   * @param message The warning message to locate.
   * @return boolean Whether or not such a warning is present.
   */
  public boolean containsWarningMessage(String message) {
    for (int i = 0; i < warnings.size(); i++) {
      String stored = ((Warning)warnings.get(i)).message;
      // A null message matches only a warning stored with a null message.
      if (message == null ? stored == null : message.equals(stored)) {
        return true;
      }
    }
    return false;
  }

}
