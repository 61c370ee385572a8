/*
 * Renders the error string as black, anti-aliased 14-point bold Arial text on the background color
 * from the request, in an image sized exactly to the text, and sends it as JPEG. Because the size
 * comes from font metrics, the WIDTH and HEIGHT read by setParameter are overwritten.
 * setErrorString must have been called before getBufferedImage, which measures that string.
 */
package com.esri.wms;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * InImageExceptionReply handles the exception and converts
 * the exception to the image format.
 * 
 */
public class InImageExceptionReply extends ImageExceptionReply
{
  
  private String version;
  
  private final static int fontSize = 14;
  
  private final static String fontName = "Arial";
  
  public InImageExceptionReply()
  {
  }
  
  public InImageExceptionReply(String version)
  {
    this.version = version;
  }
  
  public void writeTo(HttpServletResponse response) throws IOException,
      ServletException
  {
    
    boolean testMode = AppServerProxy.testMode;
    
    if (version.equals("1.1.0") || version.equals("1.1.1") || version.equals("1.2.0"))
    {
      
      // The body is JPEG in every case, whatever FORMAT was requested.
      if (_format != null)
        response.setContentType("image/jpeg");
      if (_format == null || testMode)
      {
        response.setContentType("image/jpeg");
      }
    }
    else
    {
      response.setContentType("image/jpeg");
    }
    
    java.awt.image.BufferedImage img = getBufferedImage();
  
    OutputStream os = response.getOutputStream();
    
    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
    JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
    param.setQuality(1.0f, true);
    encoder.encode(img, param);
    os.close();
  }
  
  public java.awt.image.BufferedImage getBufferedImage()
  {
    boolean testMode = AppServerProxy.testMode;
    
    Font font = new Font(fontName, Font.BOLD, fontSize);
    // A 1x1 scratch image supplies a Graphics2D only to measure the text before the real image
    // exists. The string's advance width and the font's line height become the image size.
    BufferedImage scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = scratchImage.createGraphics();
    FontMetrics fontMetrics = g2d.getFontMetrics(font);
    
    _width = fontMetrics.stringWidth(_errorString);
    _height = fontMetrics.getHeight();
        
    BufferedImage img = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_RGB);
  
    Graphics2D g2 = img.createGraphics();
    
    fontMetrics = g2.getFontMetrics(font);
    
    _width = fontMetrics.stringWidth(_errorString);
    _height = fontMetrics.getHeight();
    
    g2.setBackground(_color);
    g2.clearRect(0, 0, _width, _height);
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(Color.black);
    g2.setFont(font);
    TextLayout tl = new TextLayout(_errorString, font, g2.getFontRenderContext());
    Rectangle2D boundingBox = tl.getBounds();
    
    // Centers the text bounds in the image. The y value is a baseline, so the bounds height is
    // added back: an image height of 17 and a bounds height of 10 give (17 - 10) / 2 + 10 = 13.5.
    tl.draw(g2, (float)((_width - boundingBox.getWidth()) / 2.0), (float)((_height - boundingBox.getHeight()) / 2.0 + boundingBox.getHeight()));
    
    g2.dispose();
    
    // When Esrimap.legacyMode is set, each rendered image flips the shared AppServerProxy.testMode
    // flag, which later calls to writeTo then read.
    if(Esrimap.legacyMode) AppServerProxy.testMode = !testMode;
    
    return img;
  }
  
}
