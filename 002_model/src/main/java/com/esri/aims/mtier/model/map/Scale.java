package com.esri.aims.mtier.model.map;

/**
 * A map scale given as a representative fraction (rf) around the point x, y.
 */
public class Scale {
	private double rf = 0.0;
	private double x = 0.0;
	private double y = 0.0;

	public Scale(){
	}

	public double getRF(){
		return rf;
	}

	public void setRF(double rf){
		this.rf = rf;
	}

	public double getX(){
		return x;
	}

	public void setX(double x){
		this.x = x;
	}

	public double getY(){
		return y;
	}

	public void setY(double y){
		this.y = y;
	}
}
