/*
 * Holds a user's name, numeric role, url and description as plain fields, read and written through
 * paired accessors that check no value.
 */
package com.esri.aims.mtier.model.metadata;

/**
 *
 * @supplierCardinality 0..1
 * @link aggregation
 * @directed
 * @label AXL
 */
public class User
{
    private String      name;
    /**
     * Any int is stored as given, and it stays 0 until setRole is called.
     */
    private int         role;
    private String      url;
    private String      description;

    /**
     * Returns a new User with every field unset, whatever userId is passed.
     */
    public static User getUser(java.lang.String userId){

        return new User();
    }

    public User ()
    {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
