package com.esri.aims.mtier.model.acetate;

/**
 * A point of a geometry, in map units.
 */
public class Point {
	private double x = 0.0;
	private double y = 0.0;

	public Point(){
	}

	public void setX(double x){
		this.x = x;
	}

	public void setY(double y){
		this.y = y;
	}

	public double getX(){
		return x;
	}

	public double getY(){
		return y;
	}
}
