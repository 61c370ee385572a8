/*
 * Collects the classes of a value map label renderer in insertion order, together with the label
 * field, the lookup field and the same placement options that the simple label renderer uses. Each
 * class is added as an Object, and every option is stored as given, without checks.
 */
package com.esri.aims.mtier.model.map.layer.renderer;

import java.util.Vector;

/**
 * Labels features from a label field with a text symbol chosen by the value of a lookup field.
 */
public class ValueMapLabelRenderer {
	/**
	 * Class objects in the order addObject was called; duplicates and nulls are kept, since
	 * Vector.add accepts both.
	 */
	private Vector objects = new Vector();
	private String labelField = null;
	private String lookupField = null;
	private String featureWeight = null;
	private String howManyLabels = null;
	/**
	 * Numeric, starting at 0.0, while the other placement options are text.
	 */
	private double labelBufferRatio = 0.0;
	private String labelPriorities = null;
	private String labelWeight = null;
	private String lineLabelPosition = null;
	private String rotationalAngles = null;

	public ValueMapLabelRenderer(){
	}

	public void addObject(Object object){
		objects.add(object);
	}

	public void setLabelField(String labelField){
		this.labelField = labelField;
	}

	public void setLookupField(String lookupField){
		this.lookupField = lookupField;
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
