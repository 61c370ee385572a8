/*
 * Holds one range class of a value map renderer: lower and upper bounds and an equality option,
 * all as strings, plus a label and a symbol.
 */
package com.esri.aims.mtier.model.map.layer.renderer;

/**
 * A value map class for a range of values, with its symbol.
 */
public class Range {
	private Object symbol = null;
	/**
	 * Bounds stay as text; nothing here parses or compares them.
	 */
	private String lower = null;
	private String upper = null;
	private String equality = null;
	private String label = null;

	public Range(){
	}

	public Object getSymbol(){
		return symbol;
	}

	public void setSymbol(Object symbol){
		this.symbol = symbol;
	}

	public void setLower(String lower){
		this.lower = lower;
	}

	public void setUpper(String upper){
		this.upper = upper;
	}

	public void setEquality(String equality){
		this.equality = equality;
	}

	public void setLabel(String label){
		this.label = label;
	}
}
