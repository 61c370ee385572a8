/*
 * Builds AXL admin request strings for service groups. Each public method gets its root element
 * from AdminElementFactory, appends any child elements, wraps the root with
 * AdminUtil.createAdminDocument and serializes it with Util.documentToString. Adding a group sends
 * its recycling schedule and one server entry per container with that container's thread count.
 * Changing a group compares the old and new container sets and emits only the differences as add,
 * remove or thread-change entries, along with the new description and recycling schedule. Every
 * method is static and keeps no state between calls.
 */
package com.esri.aims.mtier.model.axl.admin;

import com.esri.aims.mtier.model.admin.VirtualServer;
import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.axl.Util;
import com.esri.wms.DoubleConversion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VirtualServerRequestBuilder {
  public VirtualServerRequestBuilder() {
  }

  /**
     * Construct the request string required by the ArcIMS Administrator API.
     *
     * @param serviceGroupName
     * @return String XML string, the body of the request string.
     */
    public static String constructGetVirtualServerInfoRequest(String serviceGroupName) {
        Element getVirtualServerElement = AdminElementFactory
                                          .createGetServiceGroupsElement(serviceGroupName);
        Document getVirtualServerDocument = AdminUtil
                                            .createAdminDocument(
            getVirtualServerElement);
        return Util.documentToString(getVirtualServerDocument);
    }

    /**
     * Delegates with a null group name; the factory decides what a null name requests.
     */
    public static String constructGetVirtualServerInfoRequest() {
        return constructGetVirtualServerInfoRequest(null);
    }

  /**
   *
   * @param virtualServer VirtualServer
   * @throws AXLAttributeException
   * @return String
   */
  public static String constructAddVirtualServerRequest(VirtualServer virtualServer) throws AXLAttributeException {
    // Name, type, version, access and description go on the root element; type, version and access
    // are sent only when adding, since the change request carries just the name and description.
    Element addVirtualServerElement = AdminElementFactory.createAddServiceGroupElement(virtualServer.getName(), virtualServer.getType(), virtualServer.getVersion(), virtualServer.getAccessString(), virtualServer.getDescription());
    Element recyclingElement = AdminElementFactory.createRecyclingElement(virtualServer.getRecyclingHour(), virtualServer.getRecyclingMinute(), virtualServer.getRecyclingFrequency());
    addVirtualServerElement.appendChild(recyclingElement);
    // Each container contributes one server entry keyed by the string form of its ID; the int
    // thread count is widened to double for DoubleConversion.doubleToString.
    Iterator iter = (virtualServer.getContainerSet()).iterator();
    while (iter.hasNext()) {
      String ID = iter.next().toString();
      Element serviceGroupServer = AdminElementFactory
        .createServiceGroupServerElement(ID, DoubleConversion
                                         .doubleToString(virtualServer
        .getThreadsForContainer(ID)));
      addVirtualServerElement.appendChild(serviceGroupServer);
    }
    Document addVirtualServerDocument = AdminUtil.createAdminDocument(
      addVirtualServerElement);
    return Util.documentToString(addVirtualServerDocument);
  }

	/**
	 *
	 * @param oldVirtualServer VirtualServer
	 * @param newVirtualServer VirtualServer
	 * @throws AXLAttributeException
	 * @return String
	 */
	public static String constructChangeVirtualServerRequest(VirtualServer oldVirtualServer,
		VirtualServer newVirtualServer) throws AXLAttributeException {
		Element changeVirtualServerElement = AdminElementFactory.createChangeServiceGroupElement(newVirtualServer.getName(),
			newVirtualServer.getDescription());
		Element recyclingElement = AdminElementFactory.createRecyclingElement(newVirtualServer.getRecyclingHour(),
			newVirtualServer.getRecyclingMinute(), newVirtualServer.getRecyclingFrequency());
		changeVirtualServerElement.appendChild(recyclingElement);
      // Walking the union lets a single pass see containers that exist in either set; the branches
      // below treat -1 from getThreadsForContainer as meaning the container is absent from that
      // set.
      Set connectorUnion = unionContainerNames(oldVirtualServer.getContainerSet(), newVirtualServer.getContainerSet());
      Iterator iter = connectorUnion.iterator();
      while (iter.hasNext()) {
        // Example: old {A:2, B:3} and new {B:5, C:1} give an add entry for C with 1 thread, a
        // remove entry for A, and a thread change for B to 5.
        String ID = (String) iter.next();
        int oldThreads = oldVirtualServer.getThreadsForContainer(ID);
        int newThreads = newVirtualServer.getThreadsForContainer(ID);
          if (oldThreads == -1 && newThreads > -1) { // if it doesn't exist in old set, but does in new set
            Element addElement = AdminElementFactory
              .createAddServerElement(ID, DoubleConversion.doubleToString(newThreads));
            changeVirtualServerElement.appendChild(addElement);
          }
          else if (oldThreads > -1 && newThreads == -1) { // if it exists in old set, but not in new set
          Element removeElement = AdminElementFactory.createRemoveServerElement(ID);
          changeVirtualServerElement.appendChild(removeElement);
        }
          else if (oldThreads != newThreads) { // otherwise, only the thread count changed
          Element changeThreadsElement = AdminElementFactory.createChangeThreadsElement(ID,
          DoubleConversion.doubleToString(newThreads));
          changeVirtualServerElement.appendChild(changeThreadsElement);
      }
    }
    Document changeVirtualServerDocument = AdminUtil.createAdminDocument(
      changeVirtualServerElement);
    return Util.documentToString(changeVirtualServerDocument);
  }

	public static String constructRemoveVirtualServerRequest(VirtualServer virtualServer) throws AXLAttributeException {
  	// Only the group name is needed, so containers and recycling settings are not sent.
  	Element removeVirtualServerElement = AdminElementFactory.createRemoveServiceGroupElement(virtualServer.getName());
  	Document removeVirtualServerDocument = AdminUtil.createAdminDocument(removeVirtualServerElement);
  	return Util.documentToString(removeVirtualServerDocument);
	}

  // union of the string forms of both sets' elements
  private static Set unionContainerNames(Set set1, Set set2) {
    // Elements are converted with toString so the result holds only Strings, which the caller
    // casts back to String; an ID present in both sets appears once.
    Set cUnion = new HashSet();
    Iterator iter = set1.iterator();
    while (iter.hasNext()) {
      cUnion.add(iter.next().toString());
    }
    iter = set2.iterator();
    while (iter.hasNext()) {
      cUnion.add(iter.next().toString());
    }
    return cUnion;
  }

  /**
   * Prints "test: null", because string concatenation renders a null reference as the text null.
   */
  public static void main (String[] strArgs) {
    String s = null;
    System.out.println("test: " + s);
  }
}
