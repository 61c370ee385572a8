package com.esri.aims.mtier.model.map.layer;

import com.esri.aims.mtier.model.map.layer.geocode.AddressMatchInputs;
import com.esri.aims.mtier.model.map.layer.query.Filter;
import com.esri.aims.mtier.model.map.layer.query.Recordset;

/**
 * A layer of features: its feature class, fields, renderer and, for requests, its filter.
 */
public class FeatureLayer extends Layer {
	private String featureClass = null;
	private Recordset recordset = null;
	private Object renderer = null;
	private AddressMatchInputs addressMatchInputs = null;
	private Filter filter = null;
	private boolean extractable = false;

	public FeatureLayer(String id, String maxScale, String minScale){
		super(id, maxScale, minScale);
	}

	/**
	 * @return the feature class: point, line or polygon
	 */
	public String getFeatureClass(){
		return featureClass;
	}

	public void setFeatureClass(String featureClass){
		this.featureClass = featureClass;
	}

	public Recordset getRecordset(){
		return recordset;
	}

	public void setRecordset(Recordset recordset){
		this.recordset = recordset;
	}

	/**
	 * @return the root of the renderer tree: a renderer from the renderer package
	 */
	public Object getRenderer(){
		return renderer;
	}

	public void setRenderer(Object renderer){
		this.renderer = renderer;
	}

	public AddressMatchInputs getAddressMatchInputs(){
		return addressMatchInputs;
	}

	public void setAddressMatchInputs(AddressMatchInputs addressMatchInputs){
		this.addressMatchInputs = addressMatchInputs;
	}

	public Filter getFilterObject(){
		return filter;
	}

	public void setFilterObject(Filter filter){
		this.filter = filter;
	}

	/**
	 * Whether the layer's features are written by an extract request.
	 */
	public boolean isExtractable(){
		return extractable;
	}

	public void setExtractable(boolean extractable){
		this.extractable = extractable;
	}
}
