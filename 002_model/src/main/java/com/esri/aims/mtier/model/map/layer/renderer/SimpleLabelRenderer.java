/*
 * Gathers the settings for labeling features from one field: the text symbol, the field name and
 * placement options such as label weight, priorities and rotation angles. Values are stored as
 * given, mostly as strings, and only the symbol can be read back here.
 */
package com.esri.aims.mtier.model.map.layer.renderer;

/**
 * Labels every feature of a layer from one field with one text symbol.
 */
public class SimpleLabelRenderer {
	/**
	 * Object rather than a symbol type, so callers of getSymbol must cast.
	 */
	private Object symbol = null;
	private String field = null;
	private String featureWeight = null;
	private String howManyLabels = null;
	/**
	 * A number starting at 0.0, unlike the text-valued placement options around it.
	 */
	private double labelBufferRatio = 0.0;
	private String labelPriorities = null;
	private String labelWeight = null;
	private String lineLabelPosition = null;
	private String rotationalAngles = null;

	public SimpleLabelRenderer(){
	}

	public Object getSymbol(){
		return symbol;
	}

	public void setSymbol(Object symbol){
		this.symbol = symbol;
	}

	public void setField(String field){
		this.field = field;
	}

	public void setFeatureWeight(String featureWeight){
		this.featureWeight = featureWeight;
	}

	public void setHowManyLabels(String howManyLabels){
		this.howManyLabels = howManyLabels;
	}

	public void setLabelBufferRatio(double labelBufferRatio){
		this.labelBufferRatio = labelBufferRatio;
	}

	public void setLabelPriorities(String labelPriorities){
		this.labelPriorities = labelPriorities;
	}

	public void setLabelWeight(String labelWeight){
		this.labelWeight = labelWeight;
	}

	public void setLineLabelPosition(String lineLabelPosition){
		this.lineLabelPosition = lineLabelPosition;
	}

	public void setRotationalAngles(String rotationalAngles){
		this.rotationalAngles = rotationalAngles;
	}
}
