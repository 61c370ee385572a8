package com.esri.aims.mtier.model.admin;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A machine of the map server: its containers (server ids), the service group types it runs, and
 * the components of each container.
 */
public class Server {
    private String name;
    private Vector containerIDs = new Vector();
    /**
     * Each entry is {type, version, access}.
     */
    private Vector virtualServerTypes = new Vector();
    /**
     * Container id to a Vector of {type, version, access, runningThreads, allowed}.
     */
    private Hashtable components = new Hashtable();

    public Server() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addContainerID(String id) {
        containerIDs.add(id);
    }

    public Vector getContainerIDs() {
        return containerIDs;
    }

    public void addVirtualServerType(String type, String version, String access) {
        virtualServerTypes.add(new String[] {type, version, access});
    }

    public Vector getVirtualServerTypes() {
        return virtualServerTypes;
    }

    public void addComponent(String containerId, String type, String version, String access,
                             String runningThreads, String allowed) {
        Vector list = (Vector) components.get(String.valueOf(containerId));
        if (list == null) {
            list = new Vector();
            components.put(String.valueOf(containerId), list);
        }
        list.add(new String[] {type, version, access, runningThreads, allowed});
    }

    /**
     * @return The components of a container, each {type, version, access, runningThreads,
     * allowed}; empty when it has none.
     */
    public Vector getComponents(String containerId) {
        Vector list = (Vector) components.get(String.valueOf(containerId));
        return list == null ? new Vector() : list;
    }
}
