package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

/**
 * Paints the image at a URL (http:, file: ...) as a marker: at size x by y (its own size where
 * 0), shrunk to fit the swatch, with its hot spot (its center where 0, 0) on the swatch center.
 * With a shadow color, the image's shape is drawn in it first, 2 pixels down and right. An image
 * that can't be read leaves the swatch blank.
 */
public class RasterMarkerSymbol extends BaseSymbol {
	private boolean overlap = true;
	private int sizeX = 0;
	private int sizeY = 0;
	private int hotSpotX = 0;
	private int hotSpotY = 0;
	private Color shadowcolor = null;
	private String urlString = null;

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public void setSizeX(int sizeX){
		this.sizeX = sizeX;
	}

	public void setSizeY(int sizeY){
		this.sizeY = sizeY;
	}

	public void setHotSpotX(int hotSpotX){
		this.hotSpotX = hotSpotX;
	}

	public void setHotSpotY(int hotSpotY){
		this.hotSpotY = hotSpotY;
	}

	public void setShadowcolor(Color shadowcolor){
		this.shadowcolor = shadowcolor;
	}

	public void setUrlString(String urlString){
		this.urlString = urlString;
	}

	public BufferedImage createSwatch(){
		BufferedImage img = super.createSwatch();
		BufferedImage marker = readImage(urlString);
		if(marker == null){
			return img;
		}
		double width = (sizeX > 0) ? sizeX : marker.getWidth();
		double height = (sizeY > 0) ? sizeY : marker.getHeight();
		double scale = Math.min(1.0, swatchWidth / Math.max(width, height));
		double hotX = ((hotSpotX == 0 && hotSpotY == 0) ? width / 2 : hotSpotX) * scale;
		double hotY = ((hotSpotX == 0 && hotSpotY == 0) ? height / 2 : hotSpotY) * scale;
		int x = (int)Math.round(swatchWidth / 2.0 - hotX);
		int y = (int)Math.round(swatchWidth / 2.0 - hotY);
		int w = (int)Math.round(width * scale);
		int h = (int)Math.round(height * scale);
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if(shadowcolor != null){
			g2.drawImage(silhouette(marker, shadowcolor), x + 2, y + 2, w, h, null);
		}
		g2.drawImage(marker, x, y, w, h, null);
		g2.dispose();
		return img;
	}

	/**
	 * @return the image at the URL, or null if there is none or it can't be read
	 */
	static BufferedImage readImage(String urlString){
		try{
			return (urlString == null) ? null : ImageIO.read(new URL(urlString));
		}
		catch(IOException e){
			return null;
		}
	}

	/**
	 * @return the image with every pixel that isn't fully transparent in the color
	 */
	private static BufferedImage silhouette(BufferedImage image, Color color){
		BufferedImage shape = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for(int y = 0; y < image.getHeight(); y++){
			for(int x = 0; x < image.getWidth(); x++){
				if((image.getRGB(x, y) >>> 24) != 0){
					shape.setRGB(x, y, color.getRGB());
				}
			}
		}
		return shape;
	}
}
