package com.esri.aims.mtier.model.map.projection;

/**
 * The coordinate system features are returned in.
 */
public class FeatureCoordSys extends CoordSys {

	public FeatureCoordSys(){
	}
}
