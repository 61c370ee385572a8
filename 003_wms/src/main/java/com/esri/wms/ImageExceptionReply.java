/*
 * Base for error replies delivered as images. setParameter reads the request's size, format and
 * background color into protected fields. A subclass renders the error text into a BufferedImage,
 * and writeTo encodes that image as JPEG into the response. setParameter must run before writeTo
 * so that the fields the subclass reads are filled in.
 */
package com.esri.wms;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

abstract public class ImageExceptionReply implements ExceptionReply
{
  
  protected int _width;
  
  protected int _height;
  
  protected String _errorString;
  
  protected String _format;
  
  protected java.awt.Color _color;
  
  private String exceptionText;
  
  public ImageExceptionReply()
  {
    // no-op
  }
    
  public ImageExceptionReply(String exceptionText)
  {
    this.exceptionText = exceptionText;
  }
  
  public void setParameter(HttpServletRequest request)
  {
    ParamContainer container = new ParamContainer(request);
  
    String strTemp = container.valueForKeyIgnoreCase("WIDTH");
    try
    {
      // A missing, non-numeric or non-positive WIDTH becomes 1, so "abc" and "-5" both give 1.
      // HEIGHT below follows the same rule.
      _width = strTemp == null ? 1 : Integer.parseInt(strTemp);
    }
    catch (NumberFormatException e1)
    {
      _width = 1;
    }
    if (_width < 1)
      _width = 1;
  
    strTemp = container.valueForKeyIgnoreCase("HEIGHT");
    try
    {
      _height = strTemp == null ? 1 : Integer.parseInt(strTemp);
    }
    catch (NumberFormatException e2)
    {
      _height = 1;
    }
    if (_height < 1)
      _height = 1;
  
    String bgColor = container.valueForKeyIgnoreCase("BGCOLOR");
    _format = container.valueForKeyIgnoreCase("FORMAT");
    if (_format == null)
      _format = "";

    if (bgColor == null)
    {
      _color = java.awt.Color.white;
    }
    else
    {
      try
      {
        // The first two characters are dropped as a prefix and the rest is read as hex RGB, so
        // "0xFF0000" gives red. Hex that does not parse falls back to white.
        int rgb = Integer.parseInt(bgColor.substring(2), 16);
        _color = new java.awt.Color(rgb);
      }
      catch (NumberFormatException e)
      {
        _color = java.awt.Color.white;
      }
    }
    
  }
  
  public void setErrorString(String error)
  {
    _errorString = error;
  }
  
  public void setCodeString(String code)
  {
    // do nothing, unless implementation is needed
  }
    
  abstract public BufferedImage getBufferedImage();
  
  public void writeTo(HttpServletResponse response) throws IOException,
      ServletException
  {
    response.setContentType("image/jpeg");
    BufferedImage img = getBufferedImage();
    OutputStream os = response.getOutputStream();
    
    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
    JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
    // Quality 1.0 asks the encoder for its highest setting. The stream is closed once encoding
    // ends.
    param.setQuality(1.0f, true);
    encoder.encode(img, param);
    os.close();
  }
  
}
