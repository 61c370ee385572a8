package com.esri.wms.io.http;

/**
 * A map server reached over HTTP.
 */
public interface Esrimap
{
    /**
     * Sets the user name and password sent with each request; null sends none.
     */
    void setUserCredentials(String userName, String password);
}
