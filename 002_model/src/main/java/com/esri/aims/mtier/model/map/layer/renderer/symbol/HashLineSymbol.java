package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A line with cross ticks at an interval. Type foreground draws the ticks over the line,
 * background under it.
 */
public class HashLineSymbol extends Symbol {
	private boolean antialiasing = false;
	private String color = "0,0,0";
	/**
	 * Distance between ticks, default 8; zero or negative values are stored as given.
	 */
	private long interval = 8;
	private long lineThickness = 1;
	private boolean overlap = true;
	private long tickThickness = 1;
	/**
	 * Defaults to 1.0 and is stored without a range check.
	 */
	private double transparency = 1.0;
	/**
	 * The documented values are foreground and background, but the setter accepts any string.
	 */
	private String hashType = "foreground";
	/**
	 * Tick length, not line width: lineThickness holds the thickness of the line itself.
	 */
	private long width = 6;

	public HashLineSymbol(){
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

	public void setInterval(long interval){
		this.interval = interval;
	}

	public long getInterval(){
		return interval;
	}

	public void setLineThickness(long lineThickness){
		this.lineThickness = lineThickness;
	}

	public long getLineThickness(){
		return lineThickness;
	}

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public boolean isOverlap(){
		return overlap;
	}

	public void setTickThickness(long tickThickness){
		this.tickThickness = tickThickness;
	}

	public long getTickThickness(){
		return tickThickness;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	public double getTransparency(){
		return transparency;
	}

	/**
	 * @param hashType foreground or background
	 */
	public void setHashType(String hashType){
		this.hashType = hashType;
	}

	public String getHashType(){
		return hashType;
	}

	/**
	 * @param width the length of the ticks
	 */
	public void setWidth(long width){
		this.width = width;
	}

	public long getWidth(){
		return width;
	}
}
