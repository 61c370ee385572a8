package com.esri.aims.mtier.model.admin;

import java.util.Hashtable;
import java.util.Set;

/**
 * A service group: its name, type, access, recycling schedule and the thread count it has in each
 * container.
 */
public class VirtualServer {
    public static final int PUBLIC = 0;
    public static final int PRIVATE = 1;

    private String name;
    private String type;
    private String version;
    private String description;
    private int access;
    private String recyclingFrequency;
    private String recyclingHour;
    private String recyclingMinute;
    /**
     * Container id to its thread count.
     */
    private Hashtable containers = new Hashtable();

    public VirtualServer() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return PUBLIC or PRIVATE for those words in any case; -1 otherwise.
     */
    public static int getAccessInt(String access) {
        return Service.getAccessInt(access);
    }

    public void setAccess(int access) {
        this.access = access;
    }

    /**
     * @return "PUBLIC", "PRIVATE", or null for an unknown access.
     */
    public String getAccessString() {
        return access == PUBLIC ? "PUBLIC" : access == PRIVATE ? "PRIVATE" : null;
    }

    public void setRecyclingFrequency(String recyclingFrequency) {
        this.recyclingFrequency = recyclingFrequency;
    }

    public String getRecyclingFrequency() {
        return recyclingFrequency;
    }

    public void setRecyclingHour(String recyclingHour) {
        this.recyclingHour = recyclingHour;
    }

    public String getRecyclingHour() {
        return recyclingHour;
    }

    public void setRecyclingMinute(String recyclingMinute) {
        this.recyclingMinute = recyclingMinute;
    }

    public String getRecyclingMinute() {
        return recyclingMinute;
    }

    /**
     * Sets the thread count of a container, replacing any earlier count.
     */
    public void addContainer(String id, int threads) {
        containers.put(id, Integer.valueOf(threads));
    }

    /**
     * @return The container ids.
     */
    public Set getContainerSet() {
        return containers.keySet();
    }

    /**
     * @return The thread count of the container, or -1 when the group does not use it.
     */
    public int getThreadsForContainer(String id) {
        Integer threads = (Integer) containers.get(id);
        return threads == null ? -1 : threads.intValue();
    }
}
