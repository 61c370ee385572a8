package com.esri.aims.mtier.model.acetate;

import java.util.Vector;

/**
 * An outer ring of a polygon, with the holes cut out of it.
 */
public class Ring {
	private Points points = null;
	private Vector holes = new Vector();

	public Ring(){
	}

	public void setPoints(Points points){
		this.points = points;
	}

	public Points getPoints(){
		return points;
	}

	public void addHoles(Hole hole){
		holes.add(hole);
	}

	public int getHolesCount(){
		return holes.size();
	}

	public Hole getHole(int index){
		return (Hole)holes.get(index);
	}
}
