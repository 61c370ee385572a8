package com.esri.wms.io.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One HTTP POST: the request is written to the output stream, the answer
 * read from the input stream.
 */
public class StatelessChannel
{
    private HttpURLConnection connection;

    StatelessChannel(HttpURLConnection connection) throws IOException
    {
        this.connection = connection;
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    }

    public OutputStream getOutputStream() throws IOException
    {
        return connection.getOutputStream();
    }

    public InputStream getInputStream() throws IOException
    {
        return connection.getInputStream();
    }
}
