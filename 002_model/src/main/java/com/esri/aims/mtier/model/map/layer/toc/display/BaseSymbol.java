package com.esri.aims.mtier.model.map.layer.toc.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;

/**
 * An abstract base class for creating swatch symbols.
 *
 */
public abstract class BaseSymbol implements Symbol {
	/**
	 * Default Transparency.
	 */
	public static final double DEFAULT_TRANSPARENCY = 1.0;
	/**
	 * Default flag indicating whether anti-aliasing will be
	 * used.
	 */
	public static final boolean DEFAULT_ANTIALIASING = false;
	/**
	 * Transparency value.
	 */
	private double transparency = DEFAULT_TRANSPARENCY;
	/**
	 * Antialiasing flag.
	 */
	private boolean antialiasing = DEFAULT_ANTIALIASING;
	
	/**
	 * If this value represents an actual symbol, its width is saved here.
	 */
	public int symbolWidth;
	/**
	 * The width of the swatch.
	 */
	public int swatchWidth = 10;
	/**
	 * The Color representing transparent background.
	 */
	public Color backgroundColor;

	static public int counter = 0;

	public void setBackgroundColor(Color backgroundColor){
		this.backgroundColor = backgroundColor;
	}
	public Color getBackgroundColor(){
		return backgroundColor;
	}
	/**
	 * Setter for the transparency factor. The value of transparency
	 * is 1.0 if the symbol is non-transparent, and 0.0 if the symbol is completely
	 * transparent. The value is clamped to that range and stored.
	 * @param transparency The transparency factor in the range of 0.0
	 * to 1.0.
	 */
	public void setTransparency(double transparency){
		// Clamping example: -0.5 becomes 0.0 and 1.7 becomes 1.0.
		if(transparency < 0.0){
			transparency = 0.0;
		}
		if(transparency > 1.0){
			transparency = 1.0;
		}
		this.transparency = transparency;
	}
	/**
	 * Getter for the transparency factor.
	 * @return The transparency factor.
	 */
	public double getTransparency(){
		return(this.transparency);
	}
	/**
	 * Setter for the antialiasing property. If true, the symbology
	 * is to be anti-aliased.
	 * @param antialiasing If true, anti-aliasing is applied.
	 */
	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}
	/**
	 * Getter for the antialiasing property.
	 * @return Returns true, if anti-aliasing is applied. The property is
	 * false, if anti-aliasing is not being used.
	 */
	public boolean getAntialiasing(){
		return(this.antialiasing);
	}
	
	/**
	 * Setter for the symbolWidth field.
	 * @param symbolWidth The width (assumed to also be the height) of
	 * the symbol.
	 */
	public void setSymbolWidth(int symbolWidth){
		this.symbolWidth = symbolWidth;
	}
	
	/**
	 * Sets the swatch width, which is used for both the width and the height of the swatch.
	 * @param swatchWidth The swatch width.
	 */
	public void setSwatchWidth(int swatchWidth){
		this.swatchWidth = swatchWidth;
	}
	
	/**
	 * Helper method for creating a swatch image. Returns an indexed buffered image that is
	 *  swatchWidth wide and high. The image is already filled with the background
	 *   color (white if none is set).<br>
	 *   Other methods will draw graphics on the image after calling this method.
	 * @return Buffered image that will be used for rendering the swatch.
	 */
	public BufferedImage createSwatch(){
		// TYPE_BYTE_INDEXED uses a fixed 256-entry default palette, so the background and
		// everything drawn later are mapped to the nearest palette color. The width must be
		// positive, or the constructor throws IllegalArgumentException.
		BufferedImage bufImg = new BufferedImage(swatchWidth, swatchWidth, BufferedImage.TYPE_BYTE_INDEXED);
		Graphics2D g2 = bufImg.createGraphics();
		// A null background is replaced with opaque white and kept in the field, so later swatches
		// from this symbol also use white.
		if(backgroundColor == null)
			backgroundColor = new Color(255, 255, 255, 255);
		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, swatchWidth, swatchWidth);
		return(bufImg);
	}
	/**
     * Make provided image transparent wherever color matches the provided trans color.
     * @param im image
     * @param trans ARGB color which is to be transparent
     * @return image with transparent background
     */
	static BufferedImage makeColorTransparent(BufferedImage im, final int trans) {
		ColorModel colorModel = im.getColorModel();
		if(colorModel instanceof IndexColorModel){
			IndexColorModel indexColorModel = (IndexColorModel)(colorModel);
			// The palette holds ARGB values, so trans must match alpha as well. Opaque white is
			// 0xFFFFFFFF, which is what toArgb(Color.WHITE) yields.
			int[] indices = new int[indexColorModel.getMapSize()];
			//Fill the array with colors
			indexColorModel.getRGBs(indices);
			//Find the color index corresponding to the input color
			int index = 0;
			while(index < indices.length && indices[index] != trans){
				index++;
			}
			// Only the first matching palette entry becomes transparent. If no entry matches, the
			// image is returned unchanged.
			if(index != indices.length){
				//Use zero alpha with the input color to interpret it as a color used to set transparency
				indices[index] = 0x000000000;
				//Create a new color model having the same properties using the updated array
				IndexColorModel newColorModel = new IndexColorModel(8, indices.length, indices, 0, true, index, 0);
				// The new image shares the original raster. Pixel indices are untouched; only the
				// meaning of the changed index differs.
				im = new BufferedImage(newColorModel, im.getRaster(), false, null);
			}
			return im;
		}
		//The color model does not support making transparent using a mask index
        return im;
    }
	
	/**
	 * Converts an AWT Color to a 32-bit ARGB value.
	 * @param color The object describing the color properties:
	 * RGB+alpha.
	 * @return The plain integer describing the color properties
	 * in ARGB format. It's a 32-bit format using 8
	 * bits for alpha, and 8 bits for each of the RGB channels.
	 */
	static int toArgb(Color color){
		// Example: new Color(255, 0, 0) gives 0xFFFF0000, with alpha in the top byte and blue in
		// the low byte.
		return (color.getAlpha() & 0xFF) << 24 |
			(color.getRed() & 0xFF) << 16  |
			(color.getGreen() & 0xFF) << 8  |
			(color.getBlue() & 0xFF) << 0;
	}
	/**
	 * Creates a transparent shadow image by filtering.
	 * @param img The buffered image.
	 * @return The transparent image, given a buffered image.
	 */
	protected BufferedImage filterShadowImage(BufferedImage img) {
		FilteredImageSource producer = new FilteredImageSource(img.getSource(),
				new ShadowFilter(this));
		Image filtered = Toolkit.getDefaultToolkit().createImage(producer);
		// The filtered copy is drawn on a new transparent image; the input is left unchanged.
		BufferedImage shadow = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		shadow.createGraphics().drawImage(filtered, 0, 0, null);
		return shadow;
	}
	
	/**
	 * Filter turning white pixels fully transparent and all other pixels into a translucent gray.
	 */
	private static class ShadowFilter extends RGBImageFilter {
		private final BaseSymbol owner;
		/**
		 * Constructor.
		 * @param owner The symbol owning this filter.
		 */
		public ShadowFilter(BaseSymbol owner) {
			// This flag is allowed because filterRGB ignores x and y, which lets the filter
			// rewrite palette entries instead of each pixel. If the result ever depends on
			// position, the flag must be false.
			canFilterIndexColorModel = true;
			this.owner = owner;
		}

		public int filterRGB(int x, int y, int rgb) {
			// Alpha is ignored in this test, so any pixel whose RGB is 255,255,255 becomes fully
			// transparent (0).
			if ((rgb & 0x00FFFFFF) == 0x00FFFFFF) {
				return 0;
			} else {
				// Alpha 0x60 (96 of 255, about 38%) over gray 50,50,50.
				return 0x60323232;
			}
		}
	}
}
