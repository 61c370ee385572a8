/*
 * Holds one value class of a value map renderer: the value it matches, a label, a method string
 * and its symbol, each null until set.
 */
package com.esri.aims.mtier.model.map.layer.renderer;

/**
 * A value map class for one value, with its symbol.
 */
public class Exact {
	/**
	 * Kept as Object, so any symbol type fits and callers must cast on read.
	 */
	private Object symbol = null;
	private String label = null;
	private String method = null;
	private String value = null;

	public Exact(){
	}

	public Object getSymbol(){
		return symbol;
	}

	public void setSymbol(Object symbol){
		this.symbol = symbol;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public void setMethod(String method){
		this.method = method;
	}

	public void setValue(String value){
		this.value = value;
	}
}
