package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * A polygon filled with a tiled image, given by its path on the server (image) or its url.
 */
public class RasterFillSymbol extends Symbol {
	private String image = null;
	private String url = null;
	private boolean antialiasing = false;
	private boolean overlap = true;
	private double transparency = 1.0;

	public RasterFillSymbol(){
	}

	public void setImage(String image){
		this.image = image;
	}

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

	public void setOverlap(boolean overlap){
		this.overlap = overlap;
	}

	public boolean isOverlap(){
		return overlap;
	}

	public void setTransparency(double transparency){
		this.transparency = transparency;
	}

	public double getTransparency(){
		return transparency;
	}
}
