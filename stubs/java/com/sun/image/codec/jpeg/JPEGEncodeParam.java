/*
 * Stand-in for the old JDK JPEG codec API (com.sun.image.codec.jpeg): the
 * quality the javax.imageio JPEG writer is given.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
  float quality = 0.75f;

  JPEGEncodeParam()
  {
  }

  /**
   * Sets the quality, 0 to 1. The javax.imageio writer keeps its tables within
   * baseline limits anyway, so forceBaseline needs nothing more.
   */
  public void setQuality(float quality, boolean forceBaseline)
  {
    this.quality = quality;
  }
}
