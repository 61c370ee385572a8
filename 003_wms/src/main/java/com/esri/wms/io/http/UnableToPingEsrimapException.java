package com.esri.wms.io.http;

import java.io.IOException;

/**
 * Thrown when the map server does not answer a ping.
 */
public class UnableToPingEsrimapException extends IOException
{
    public UnableToPingEsrimapException(String message)
    {
        super(message);
    }
}
