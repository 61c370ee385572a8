package com.esri.aims.mtier.model.map.layer;

/**
 * A raster layer, with the point its raster values are asked for.
 */
public class ImageLayer extends Layer {
	private Raster raster = new Raster();

	public ImageLayer(String id, String maxScale, String minScale){
		super(id, maxScale, minScale);
	}

	public Raster getRasterObject(){
		return raster;
	}
}
