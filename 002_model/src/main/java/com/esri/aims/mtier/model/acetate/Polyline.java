package com.esri.aims.mtier.model.acetate;

import java.util.Vector;

/**
 * A polyline made of one or more paths.
 */
public class Polyline {
	private Vector paths = new Vector();

	public Polyline(){
	}

	public void addPath(Path path){
		paths.add(path);
	}

	public int getPathCount(){
		return paths.size();
	}

	public Path getPath(int index){
		return (Path)paths.get(index);
	}
}
