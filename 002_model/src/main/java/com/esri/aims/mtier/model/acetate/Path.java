package com.esri.aims.mtier.model.acetate;

/**
 * One path of a polyline.
 */
public class Path {
	private Points points = null;

	public Path(){
	}

	public void setPoints(Points points){
		this.points = points;
	}

	public Points getPoints(){
		return points;
	}
}
