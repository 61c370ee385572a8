/*
 * Holds the settings of a simple point marker in fields with declared defaults; each setter stores
 * its value unchecked, and most fields have a matching getter. An unset instance is a black circle
 * 3 wide with no outline or shadow, transparency 1.0, overlap on and centroid use off.
 */
package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A point drawn as a circle, square, triangle, cross or star. Colors are comma-delimited RGB
 * strings; outline and shadow are null for none.
 */
public class SimpleMarkerSymbol extends Symbol {
	private boolean antialiasing = false;
	private String color = "0,0,0";
	private String outline = null;
	private boolean overlap = true;
	private String shadow = null;
	private double transparency = 1.0;
	/**
	 * Marker type is kept as the name string, not a code; any string is accepted.
	 */
	private String markerType = "circle";
	private boolean useCentroid = false;
	/**
	 * Width is a long and starts at 3; zero or negative values are stored as given.
	 */
	private long width = 3;

	public SimpleMarkerSymbol(){
	}

	public void setAntialiasing(boolean antialiasing){
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing(){
		return antialiasing;
	}

	public void setColor(String color){
		this.color = color;
	}

	public String getColor(){
		return color;
	}

	public void setOutline(String outline){
		this.outline = outline;
	}

	public String getOutline(){
		return outline;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public void setShadow(String shadow){
		this.shadow = shadow;
	}

	public String getShadow(){
		return shadow;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	public double getTransparency(){
		return transparency;
	}

	/**
	 * @param markerType circle, square, triangle, cross or star
	 */
	public void setMarkerType(String markerType){
		this.markerType = markerType;
	}

	public String getMarkerType(){
		return markerType;
	}

	public void setUseCentroid(boolean useCentroid){
		this.useCentroid = useCentroid;
	}

	public boolean isUseCentroid(){
		return useCentroid;
	}

	public void setWidth(long width){
		this.width = width;
	}

	public long getWidth(){
		return width;
	}
}
