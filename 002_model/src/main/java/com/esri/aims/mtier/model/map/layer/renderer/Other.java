package com.esri.aims.mtier.model.map.layer.renderer;

/**
 * The value map class for values no other class takes, with its symbol.
 */
public class Other {
	private Object symbol = null;
	private String label = null;

	public Other(){
	}

	public void setSymbol(Object symbol){
		this.symbol = symbol;
	}

	public void setLabel(String label){
		this.label = label;
	}
}
