/*
 * A plain holder for an image marker's settings: each field starts at its declared default and
 * changes only through its setter, which stores the value as given with no checking, so null
 * strings and zero or negative sizes pass through unchanged. A new instance has no image or URL
 * and no shadow. Its hot spot is 0, 0, both sizes are 0, transparency is 1.0 and overlap is on.
 */
package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A point drawn as an image, given by its path on the server (image) or its url.
 */
public class RasterMarkerSymbol extends Symbol {
	private String image = null;
	private String url = null;
	private boolean antialiasing = false;
	private long hotSpotX = 0;
	private long hotSpotY = 0;
	/**
	 * Overlap is the one flag that starts true; the other booleans start false.
	 */
	private boolean overlap = true;
	private String shadow = null;
	private long sizeX = 0;
	private long sizeY = 0;
	private double transparency = 1.0;
	private boolean useCentroid = false;

	public RasterMarkerSymbol(){
	}

	public void setImage(String image){
		this.image = image;
	}

	/**
	 * Independent of image: setting one leaves the other as it was, so both can be set at once.
	 */
	public void setURL(String url){
		this.url = url;
	}

	public String getURL(){
		return url;
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing(){
		return antialiasing;
	}

	public void setHotSpotX(long hotSpotX){
		this.hotSpotX = hotSpotX;
	}

	public long getHotSpotX(){
		return hotSpotX;
	}

	public void setHotSpotY(long hotSpotY){
		this.hotSpotY = hotSpotY;
	}

	public long getHotSpotY(){
		return hotSpotY;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public boolean isOverlap(){
		return overlap;
	}

	public void setShadow(String shadow){
		this.shadow = shadow;
	}

	public String getShadow(){
		return shadow;
	}

	/**
	 * @param sizeX the width the image is drawn at, 0 for its own
	 */
	public void setSizeX(long sizeX){
		this.sizeX = sizeX;
	}

	public long getSizeX(){
		return sizeX;
	}

	public void setSizeY(long sizeY){
		this.sizeY = sizeY;
	}

	public long getSizeY(){
		return sizeY;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	public double getTransparency(){
		return transparency;
	}

	public void setUseCentroid(boolean useCentroid){
		this.useCentroid = useCentroid;
	}
}
