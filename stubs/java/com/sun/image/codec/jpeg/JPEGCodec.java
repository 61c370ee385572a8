/*
 * Stand-in for the old JDK JPEG codec API (com.sun.image.codec.jpeg), which
 * current JDKs no longer have and no registry serves. Only the members the
 * image exception replies call; the encoding is handed to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
  public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
  {
    return new JPEGImageEncoder(out);
  }
}
