package com.esri.aims.mtier.model.map.layer.renderer.symbol;

/**
 * One part of a chart symbol: the field or value range it shows and its color.
 */
public class ChartValue {
	private String lookUpField = null;
	private String color = null;
	private long lower = 0;
	private long upper = 0;
	private long value = 0;

	public ChartValue(){
	}

	public void setLookUpField(String lookUpField){
		this.lookUpField = lookUpField;
	}

	public void setColor(String color){
		this.color = color;
	}

	public void setLower(long lower){
		this.lower = lower;
	}

	public void setUpper(long upper){
		this.upper = upper;
	}

	public void setValue(long value){
		this.value = value;
	}
}
