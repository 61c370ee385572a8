package com.esri.aims.mtier.model.acetate;

import java.util.Vector;

/**
 * A polygon made of one or more rings.
 */
public class Polygon {
	private Vector rings = new Vector();

	public Polygon(){
	}

	public void addRing(Ring ring){
		rings.add(ring);
	}

	public int getRingsCount(){
		return rings.size();
	}

	public Ring getRing(int index){
		return (Ring)rings.get(index);
	}
}
