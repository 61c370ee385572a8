package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.image.BufferedImage;

/**
 * A legend swatch painter.
 */
public interface Symbol {
	/**
	 * @return a square image, swatch width wide, with the symbol drawn on the background color
	 */
	BufferedImage createSwatch();
}
