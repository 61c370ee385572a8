/*
 * Holds Service objects in a Vector, in the order added.
 */
package com.esri.aims.mtier.model.admin;

import java.util.Vector;

/**
 * Service objects in the order added.
 */
public class ServiceCollection {
    private Vector services = new Vector();

    public ServiceCollection() {
    }

    public void addService(Service service) {
        services.add(service);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public Service item(int index) {
        return (Service) services.get(index);
    }

    public int size() {
        return services.size();
    }
}
