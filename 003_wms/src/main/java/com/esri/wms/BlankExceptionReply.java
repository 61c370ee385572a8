/*
 * Builds an error image that is only a blank RGB rectangle of the inherited _width by _height,
 * cleared to the inherited _color. The message given to the constructor is stored but never drawn.
 */
package com.esri.wms;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class BlankExceptionReply extends ImageExceptionReply {
    private String message; //currently no used
    public BlankExceptionReply() {
    }
    public BlankExceptionReply(String exceptionMessage)
    {
       this.message = exceptionMessage;
    }
 public BufferedImage getBufferedImage() {
	BufferedImage image = new BufferedImage(_width, _height,
			BufferedImage.TYPE_INT_RGB);
	Graphics2D g = image.createGraphics();
	g.setBackground(_color);
        g.clearRect(0, 0, _width, _height);
 	g.dispose();
	return image;
    }
}
