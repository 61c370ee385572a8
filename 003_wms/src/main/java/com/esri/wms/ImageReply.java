package com.esri.wms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Passes the bytes of a remote image URL through to the response.
 */
public class ImageReply implements Reply
{

  private String url;
  
  /**
   * Maps a file extension to a MIME type. Only gif, png and jpg are known.
   */
  private HashMap contentTypes;
  
  public ImageReply(String url) 
  { 
    this.url = url;
    
    // content types by file extension
    contentTypes = new HashMap();
    contentTypes.put("gif","image/gif");
    contentTypes.put("png","image/png");
    contentTypes.put("jpg",  "image/jpeg");
  }

  public void writeTo(HttpServletResponse response) throws IOException, ServletException 
  {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    
    try
    {
      // Open a new connection to the image URL
      URL urlObj = new URL(url);
      URLConnection urlConnection = urlObj.openConnection();
    
      // Don't use a cached version of URL connection
      urlConnection.setUseCaches(false);
    
      // Only read from the connection; no request body is sent.
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(false);
    
      // Get the input stream of the file we just opened.
      // This calls connect() implicitly.
      inputStream = urlConnection.getInputStream();
    
      byte buff[] = new byte[8192];

      // Set the content type and the length.
      String contentType = (String) contentTypes.get(url.substring(url.lastIndexOf(".") + 1,url.length()));
  
      response.setContentType(contentType);
      // Copies the upstream content length, which is -1 when the server does not report it.
      response.setContentLength(urlConnection.getContentLength());
    
      // Write out the file to servlet output stream
      outputStream = response.getOutputStream();
    
      int bytesRead = inputStream.read(buff);
    
      while(bytesRead > 0)
      {
        outputStream.write(buff, 0, bytesRead);
        bytesRead = inputStream.read(buff);
      }
      
    }
    finally
    {
    
      // Close the streams
      if(outputStream != null)
        outputStream.close();
    
      if(inputStream != null)
        inputStream.close();
    
    }
    
  }

}
