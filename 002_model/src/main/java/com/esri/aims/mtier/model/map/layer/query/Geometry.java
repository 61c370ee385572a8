package com.esri.aims.mtier.model.map.layer.query;

import com.esri.aims.mtier.model.acetate.Points;

/**
 * All points of one feature's shape in a single list.
 */
public class Geometry {
	private Points points = null;

	public Geometry(){
	}

	public Points getPoints(){
		return points;
	}

	public void setPoints(Points points){
		this.points = points;
	}
}
