/*
 * Stand-in for the old JDK JPEG codec API (com.sun.image.codec.jpeg): writes
 * an image as JPEG to a stream through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
  private OutputStream out;

  JPEGImageEncoder(OutputStream out)
  {
    this.out = out;
  }

  /**
   * The image argument is ignored and quality stays at 0.75, unlike the JDK codec, whose default
   * parameters were set to suit the given image.
   */
  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
  {
    return new JPEGEncodeParam();
  }

  public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
  {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam writeParam = writer.getDefaultWriteParam();
    writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    writeParam.setCompressionQuality(param.quality);
    ImageOutputStream imageOut = ImageIO.createImageOutputStream(out);
    try
    {
      writer.setOutput(imageOut);
      // Null metadata makes the ImageIO writer use its own defaults, so only the quality from the
      // parameter reaches the file.
      writer.write(null, new IIOImage(image, null, null), writeParam);
    }
    finally
    {
      imageOut.close();
      writer.dispose();
    }
  }
}
