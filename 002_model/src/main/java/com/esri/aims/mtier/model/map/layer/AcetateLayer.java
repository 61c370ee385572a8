package com.esri.aims.mtier.model.map.layer;

/**
 * A layer of graphics drawn over the map.
 */
public class AcetateLayer extends Layer {

	public AcetateLayer(String id, String maxScale, String minScale){
		super(id, maxScale, minScale);
	}
}
