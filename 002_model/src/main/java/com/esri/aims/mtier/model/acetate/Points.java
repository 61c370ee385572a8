package com.esri.aims.mtier.model.acetate;

import java.util.Vector;

/**
 * An ordered list of points: a multipoint, or the points of a ring, hole or path.
 */
public class Points {
	private Vector points = new Vector();

	public Points(){
	}

	public void addPointObject(Point point){
		points.add(point);
	}

	public int getCount(){
		return points.size();
	}

	public Point getPointObject(int index){
		return (Point)points.get(index);
	}
}
