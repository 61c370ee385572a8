package com.esri.wms.io.http;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * A service of a map server reached over HTTP: each channel posts to the
 * server's URL with ServiceName=service.
 */
public class BaseEsrimapSimpleServiceProxy
{
    private String service;
    private BaseEsrimap esrimap;

    /**
     * @param service    the map service
     * @param esrimap    the server, a BaseEsrimap
     * @param pingFirst  ping the server first
     * @throws UnableToPingEsrimapException when pingFirst is set and the ping fails
     */
    public BaseEsrimapSimpleServiceProxy(String service, Esrimap esrimap, boolean pingFirst)
      throws UnableToPingEsrimapException
    {
        this.service = service;
        this.esrimap = (BaseEsrimap) esrimap;
        if (pingFirst)
        {
            boolean answered;
            try
            {
                answered = this.esrimap.ping();
            }
            catch (IOException e)
            {
                throw new UnableToPingEsrimapException(e.getMessage());
            }
            if (!answered)
            {
                throw new UnableToPingEsrimapException("The server did not answer the ping");
            }
        }
    }

    public StatelessChannel getChannel() throws IOException
    {
        return esrimap.openChannel("ServiceName=" + URLEncoder.encode(service == null ? "" : service, "UTF-8"));
    }
}
