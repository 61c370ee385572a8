/*
 * Holds Server objects in a Vector, in the order added.
 */
package com.esri.aims.mtier.model.admin;

import java.util.Vector;

/**
 * Server objects in the order added.
 */
public class ServerCollection {
    private Vector servers = new Vector();

    public ServerCollection() {
    }

    public void addServer(Server server) {
        servers.add(server);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public Server item(int index) {
        return (Server) servers.get(index);
    }

    public int size() {
        return servers.size();
    }
}
