/*
 * Streams the bytes of a file on disk, named by the path given at construction, to the servlet
 * response unchanged.
 */
package com.esri.wms;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * FileImageReply returns the image saved on the file location
 * which is passed to the constructor
 *
 */
public class FileImageReply implements Reply
{
  
  private String filePath;
  
  public FileImageReply(String filepath)
  {
    filePath = filepath;
  }
  
  public void writeTo(HttpServletResponse response) throws IOException,
      ServletException
  {
    FileInputStream inputStream = null;
    OutputStream outputStream = null;
    
    byte[] buffer = new byte[1024];
    int bytesRead = 0, bufferSize= 1024;
    
    // The finally block closes the streams whether copying finishes or fails; a stream that was
    // never opened is still null and is skipped.
    try
    {
      inputStream = new FileInputStream(filePath);
  
      outputStream = response.getOutputStream();
  
      // Copies in 1024-byte chunks until read returns -1. Each write uses bytesRead, so a short
      // final chunk is not padded.
      bytesRead = inputStream.read(buffer, 0, bufferSize); // initial buffer load
  
      while (bytesRead != -1)
      {
        outputStream.write(buffer, 0, bytesRead);
        bytesRead = inputStream.read(buffer, 0, bufferSize);
      }
    }
    finally
    {
      // Close the streams
      if (inputStream != null)
        inputStream.close();
  
      if (outputStream != null)
        outputStream.close();
    }
    
  }
  
}
