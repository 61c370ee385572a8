/*
 * Holds the state of one map as plain fields. The envelope, layer list and separators are created
 * with the map and are only handed out by getters, so callers change them in place rather than
 * replacing them. All other values start as null or 0 and keep that until their setter is called.
 * Getters return the stored field as it is.
 */
package com.esri.aims.mtier.model.map;

import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.environment.Separators;
import com.esri.aims.mtier.model.map.projection.FeatureCoordSys;
import com.esri.aims.mtier.model.map.projection.FilterCoordSys;

/**
 * A map of a service or of one data frame: its extent, image size, coordinate systems and
 * layers. The envelope, layers and separators exist from the start.
 */
public class Map {
	/**
	 * Version of the map server the requests are written for, e.g. "4.0". Null until set.
	 */
	public String ArcIMSApplicationServerVersion = null;

	/**
	 * Created here and never reassigned, so every getEnvelope call returns this same object.
	 */
	private Envelope envelope = new Envelope();
	private Layers layers = new Layers();
	private Separators separators = new Separators();
	/**
	 * Null until setFeatureCoordSys is called, so readers must handle null.
	 */
	private FeatureCoordSys featureCoordSys = null;
	private FilterCoordSys filterCoordSys = null;
	private Scale scale = null;
	/**
	 * Width and height start at 0, which is their unset value.
	 */
	private long width = 0;
	private long height = 0;
	private long dpi = 0;
	private String background = null;
	/**
	 * Null until setMapUnits is called.
	 */
	private String mapUnits = null;
	private String dataFrameName = null;

	public Map(){
	}

	public Envelope getEnvelope(){
		return envelope;
	}

	public Layers getLayers(){
		return layers;
	}

	public Separators getSeparators(){
		return separators;
	}

	public FeatureCoordSys getFeatureCoordSys(){
		return featureCoordSys;
	}

	public void setFeatureCoordSys(FeatureCoordSys featureCoordSys){
		this.featureCoordSys = featureCoordSys;
	}

	public FilterCoordSys getFilterCoordSys(){
		return filterCoordSys;
	}

	public void setFilterCoordSys(FilterCoordSys filterCoordSys){
		this.filterCoordSys = filterCoordSys;
	}

	public Scale getScale(){
		return scale;
	}

	public void setScale(Scale scale){
		this.scale = scale;
	}

	public long getWidth(){
		return width;
	}

	public void setWidth(long width){
		this.width = width;
	}

	public long getHeight(){
		return height;
	}

	public void setHeight(long height){
		this.height = height;
	}

	public void setDPI(long dpi){
		this.dpi = dpi;
	}

	public void setBackground(String background){
		this.background = background;
	}

	public void setMapUnits(String mapUnits){
		this.mapUnits = mapUnits;
	}

	public String getMapUnits(){
		return mapUnits;
	}

	public void setDataFrameName(String dataFrameName){
		this.dataFrameName = dataFrameName;
	}
}
