package com.esri.wms.io.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * The map server at a URL: answers a ping and opens the channels requests
 * are posted on.
 */
public class BaseEsrimap implements Esrimap
{
    private URL url;
    private String userName;
    private String password;

    public BaseEsrimap(URL url)
    {
        this.url = url;
    }

    public void setUserCredentials(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    /**
     * GETs the URL.
     *
     * @return true when the server answers with status 200
     * @throws IOException when the server can't be reached
     */
    public boolean ping() throws IOException
    {
        HttpURLConnection connection = open(url);
        try
        {
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * Opens a connection to the URL followed by the query, for one request.
     */
    StatelessChannel openChannel(String query) throws IOException
    {
        String base = url.toExternalForm();
        return new StatelessChannel(open(new URL(base + (url.getQuery() == null ? "?" : "&") + query)));
    }

    private HttpURLConnection open(URL target) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setUseCaches(false);
        if (userName != null)
        {
            String pair = userName + ":" + (password == null ? "" : password);
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes("UTF-8")));
        }
        return connection;
    }
}
