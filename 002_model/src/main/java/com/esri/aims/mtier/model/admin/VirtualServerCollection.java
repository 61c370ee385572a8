/*
 * Holds VirtualServer objects in a Vector, in the order added; item reads them back by position.
 */
package com.esri.aims.mtier.model.admin;

import java.util.Vector;

/**
 * VirtualServer objects in the order added.
 */
public class VirtualServerCollection {
    private Vector virtualServers = new Vector();

    public VirtualServerCollection() {
    }

    public void addVirtualServer(VirtualServer virtualServer) {
        virtualServers.add(virtualServer);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public VirtualServer item(int index) {
        return (VirtualServer) virtualServers.get(index);
    }

    public int size() {
        return virtualServers.size();
    }
}
