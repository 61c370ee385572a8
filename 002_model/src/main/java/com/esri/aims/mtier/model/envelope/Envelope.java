package com.esri.aims.mtier.model.envelope;

/**
 * A rectangle in map units. The bounds default to 0.
 */
public class Envelope {
	private double minX = 0.0;
	private double minY = 0.0;
	private double maxX = 0.0;
	private double maxY = 0.0;
	private String name = null;
	private boolean reaspect = false;

	public Envelope(){
	}

	public void setMinX(double minX){
		this.minX = minX;
	}

	public void setMinY(double minY){
		this.minY = minY;
	}

	public void setMaxX(double maxX){
		this.maxX = maxX;
	}

	public void setMaxY(double maxY){
		this.maxY = maxY;
	}

	public double getMinX(){
		return minX;
	}

	public double getMinY(){
		return minY;
	}

	public double getMaxX(){
		return maxX;
	}

	public double getMaxY(){
		return maxY;
	}

	public void setName(String name){
		this.name = name;
	}

	/**
	 * Whether the server may widen the envelope to the image's aspect ratio.
	 */
	public void setReaspect(boolean reaspect){
		this.reaspect = reaspect;
	}
}
