package com.esri.aims.mtier.model.acetate;

/**
 * A line through a list of points, used as a filter shape.
 */
public class Line {
	private Points points = new Points();

	public Line(){
	}

	public void setPoints(Points points){
		this.points = points;
	}

	public Points getPoints(){
		return points;
	}
}
