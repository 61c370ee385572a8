package com.esri.aims.mtier.model.acetate;

/**
 * A hole cut out of a polygon ring.
 */
public class Hole {
	private Points points = null;

	public Hole(){
	}

	public void setPoints(Points points){
		this.points = points;
	}

	public Points getPoints(){
		return points;
	}
}
