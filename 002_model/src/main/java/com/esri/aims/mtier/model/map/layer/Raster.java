package com.esri.aims.mtier.model.map.layer;

import com.esri.aims.mtier.model.map.projection.CoordSys;

/**
 * A point of an image layer whose raster values are asked for, with the coordinate system x and
 * y are given in (null for the layer's own).
 */
public class Raster {
	private double x = 0.0;
	private double y = 0.0;
	private CoordSys coordSys = null;

	public Raster(){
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

	public CoordSys getCoordSys(){
		return coordSys;
	}

	public void setCoordSys(CoordSys coordSys){
		this.coordSys = coordSys;
	}
}
