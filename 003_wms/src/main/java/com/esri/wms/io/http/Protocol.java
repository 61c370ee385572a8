package com.esri.wms.io.http;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Readies the JVM for the HTTP channels: each channel is a new connection,
 * so a session the map server keeps in a cookie is carried from one request
 * to the next by a cookie handler, installed once unless one is set already.
 */
public class Protocol
{
    public static synchronized void initialize()
    {
        if (CookieHandler.getDefault() == null)
        {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
