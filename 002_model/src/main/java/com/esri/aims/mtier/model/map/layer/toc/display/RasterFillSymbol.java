package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Paints a square patch tiled with the image at a URL (http:, file: ...), each tile at the
 * image's own size. An image that can't be read leaves the swatch blank.
 */
public class RasterFillSymbol extends BaseSymbol {
	private boolean overlap = true;
	private String urlString = null;

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public void setUrlString(String urlString){
		this.urlString = urlString;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		BufferedImage tile = RasterMarkerSymbol.readImage(urlString);
		if(tile == null){
			return img;
		}
		int size = Math.min(symbolWidth, swatchWidth) - 2;
		int offset = (swatchWidth - size) / 2;
		Graphics2D g2 = img.createGraphics();
		g2.setPaint(new TexturePaint(tile, new Rectangle(offset, offset, tile.getWidth(), tile.getHeight())));
		g2.fillRect(offset, offset, size, size);
		g2.dispose();
		return img;
	}
}
