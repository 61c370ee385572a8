package com.esri.aims.mtier.model.map.environment;

/**
 * Separators of COORDS text: cs between the x and y of a point (" " by default) and ts between
 * points (";" by default).
 */
public class Separators {
	private String cs = " ";
	private String ts = ";";

	public Separators(){
	}

	public void setCS(String cs){
		this.cs = cs;
	}

	public void setTS(String ts){
		this.ts = ts;
	}

	public String getCS(){
		return cs;
	}

	public String getTS(){
		return ts;
	}
}
