package com.esri.aims.mtier.model.map.projection;

/**
 * The coordinate system filter shapes and envelopes are given in.
 */
public class FilterCoordSys extends CoordSys {

	public FilterCoordSys(){
	}
}
